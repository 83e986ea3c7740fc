/*
 * Passes an event on for reporting only when it has a non-empty id and wins a random draw against
 * sampleRate.
 */
package clean;

import android.content.Context;
import android.text.TextUtils;

import java.util.Random;

public class SampledReporter {
	private static int sampleRate;
	private static Random random = new Random(System.currentTimeMillis());

	public static void report(Context ctx, ReportEvent event, String category) {
		if (event == null)
			return;

		String eventId = event.getEventId();
		if (TextUtils.isEmpty(eventId))
			return;

		// r lies in 0..99 and values above sampleRate drop the event, so a rate of 9 lets 0
		// through 9 pass, about ten percent.
		int r = SampledReporter.random.nextInt(100);

		if (r > sampleRate)
			return;

		org.shumeng.b_2.a("id", eventId);

		String eventType = String.valueOf(event.getEventType());
		String extra = eventId;

		// The callback ignores its argument, so the report's outcome is not observed.
		org.shumeng.b_2.a(ctx, category, eventType, extra, new org.shumeng.a_2() {
			@Override
			public void handler(String result) {
				// empty callback
			}
		});
	}
}
