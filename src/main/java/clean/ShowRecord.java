/*
 * Plain data holder whose fields map to snake_case JSON names through Gson's SerializedName; for
 * example, totalCount maps to total_count.
 */
package clean;

import com.google.gson.annotations.SerializedName;

public class ShowRecord {
    @SerializedName("today_millisecond")
    public long todayMillisecond;
    @SerializedName("total_count")
    public int totalCount;

    @SerializedName("time1")
    public String time1;
    @SerializedName("time1_count")
    public int time1Count;

    @SerializedName("time2")
    public String time2;
    @SerializedName("time2_count")
    public int time2Count;
}
