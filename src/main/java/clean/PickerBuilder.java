/*
 * Fluent builder that fills a type-1 PickerConfig, which uses the options layout, with a context,
 * a selection listener, a start date and a visible item count. It then passes that config to a new
 * PickerView.
 */
package clean;

import android.content.Context;

public class PickerBuilder
{
    private PickerConfig config = new PickerConfig(1);

    public PickerBuilder(Context context, OptionsSelectListener optionsSelectListener)
    {
        config.context = context;
        config.optionsSelectListener = optionsSelectListener;
    }

    /**
     * Sets only the start of the date range. The end fields keep their default of 0.
     */
    public PickerBuilder setDateRange(int startYear, int startMonth, int startDay)
    {
        config.startYear = startYear;
        config.startMonth = startMonth;
        config.startDay = startDay;
        return this;
    }


    public PickerBuilder setItemsVisibleCount(int visibleCount) {
        config.itemsVisible = visibleCount;
        return this;
    }

    public <T> PickerView<T> build() {
        return new PickerView<T>(config);
    }
}
