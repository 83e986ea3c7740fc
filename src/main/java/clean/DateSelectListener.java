/*
 * Single-method callback that receives a chosen date as separate year, month and day ints.
 */
package clean;

public interface DateSelectListener
{
    void onDateSelected(int year, int month, int day);
}
