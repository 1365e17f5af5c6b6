/*
 * Starts the voice-note recording clock. run switches the indicator to a stop icon, then schedules
 * a TimerTask that ticks once a second. Each tick advances the seconds, minutes and hours counters
 * kept on the activity and shows them as HH:MM:SS. Because the counters live on the activity, they
 * continue from their last values unless reset. The formatted text fields are later read by the
 * naming dialog as the note's duration.
 */
package app.ui.callbacks;

import android.widget.TextView;

import com.pelvatro.VoiceNotesLists;
import com.pelvatro.superenglishandshonabible.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Timer;
import java.util.TimerTask;

public class TimerStartTask implements Runnable {
        public final VoiceNotesLists activity;
        public final CircleImageView indicator;
        public final TextView timerText;
        public final Timer timer;

        public TimerStartTask(VoiceNotesLists activity, CircleImageView indicator, TextView timerText, Timer timer) {
            this.activity = activity;
            this.indicator = indicator;
            this.timerText = timerText;
            this.timer = timer;
        }

        @Override
        public void run() {
            // Views may only change on the UI thread, so the icon swap is posted there; run itself
            // can be on any thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    indicator.setImageResource(R.drawable.baseline_stop_black_48);
                }
            });
            // Stored on the activity rather than kept local, so the task stays reachable after run
            // returns.
            activity.timerTask = new TimerTask() {
                @Override
                public void run() {

                    activity.seconds++;
                    // Roll-over: 59 seconds ticks to 60, resets to 0 and adds a minute; hours have
                    // no limit.
                    if (activity.seconds == 60) {
                        activity.seconds = 0;
                        activity.minutes++;
                    }
                    if (activity.minutes == 60) {
                        activity.minutes = 0;
                        activity.hours++;
                    }

                    // Pads single digits: 1 h, 5 min, 9 s shows as 01:05:09. A first tick from
                    // zero shows 00:00:01 at once because the delay is 0.
                    activity.secondsText = (activity.seconds < 10) ? ("0"+activity.seconds): String.valueOf(activity.seconds);
                    activity.minutesText = (activity.minutes < 10) ? ("0"+activity.minutes): String.valueOf(activity.minutes);
                    activity.hoursText = (activity.hours < 10) ? ("0"+activity.hours): String.valueOf(activity.hours);


                    final StringBuilder text = new StringBuilder().append(activity.hoursText).append(":").append(activity.minutesText).append(":")
                            .append(activity.secondsText);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerText.setText(text.toString());
                            indicator.setCircleBackgroundColor(activity.resources.getColor(R.color.Genesis));
                        }
                    });
                }
            };

            try{
                // java.util.Timer throws IllegalStateException when the timer is cancelled or the
                // task is already scheduled; that case is only logged and the clock does not
                // start.
                timer.schedule(activity.timerTask, 0, 1000);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
