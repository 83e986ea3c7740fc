// Stand-in for the weather service's forecast record: what to tell the user and the hours the
// reminder may show in.
package clean;

public class WeatherInfo {
    private final String title;
    private final String content;
    private final int startHour;
    private final int endHour;
    private final String imageUrl;
    private final int weatherCode;

    public WeatherInfo(String title, String content, int startHour, int endHour, String imageUrl, int weatherCode) {
        this.title = title;
        this.content = content;
        this.startHour = startHour;
        this.endHour = endHour;
        this.imageUrl = imageUrl;
        this.weatherCode = weatherCode;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStartHour() {
        return startHour;
    }

    public int getEndHour() {
        return endHour;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getWeatherCode() {
        return weatherCode;
    }
}
