/*
 * Runs many unrelated deferred actions behind one Runnable, choosing the action by the kind fixed
 * at construction and casting the target to the type that action expects. Several kinds reschedule
 * this same instance: the recording timer every second, playback progress every 100 ms, and the
 * auto-scroller on each animation frame. Kinds 5 and 8 are blocking audio loops that spin while
 * the service's isListening flag holds, and kind 9 sleeps between passes, so these belong on a
 * worker thread. The remaining kinds each perform one step, such as settling a bottom sheet,
 * dispatching a billing result or starting queued item animations.
 */
package app.tasks;

import app.activity.BaseActivity;
import app.animation.JitterTask;
import app.api.LogSink;
import app.billing.BillingConnection;
import app.billing.override.BillingErrorCodes;
import app.billing.BillingResult;
import app.billing.override.DialogBuilder;
import app.billing.PendingBillingRequest;
import app.common.ControllerHolder;
import app.drag.DragHelper;
import app.equalizer.EqualizerController;
import app.equalizer.EqualizerFragment;
import app.equalizer.ItemAdapter;
import app.equalizer.RecordingActionListener;
import app.equalizer.RecordingsAdapter;
import app.equalizer.ResultDispatcher;
import app.fragment.AnimationEndAction;
import app.fragment.DialogFragmentHost;
import app.fragment.FragmentManagerImpl;
import app.helper.ActivityHelper;
import app.logging.Logger;
import app.recycler.ChangeInfo;
import app.recycler.DefaultAnimator;
import app.recycler.FastScrollBar;
import app.recycler.ItemAnimatorBase;
import app.recycler.ItemHolder;
import app.recycler.MoveInfo;
import app.recycler.PendingBatchTask;
import app.recycler.RemoveAnimationListener;
import app.scroll.ListAutoScroller;
import app.scroll.ScrollRamp;
import app.sheet.SettlingTracker;
import util.StringUtils;
import app.view.ViewTagStore;
import app.widget.OverflowMenuPresenter;
import app.widget.TintedView;

import android.animation.ValueAnimator;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.google.oboe.samples.liveEffect.AudioframeworkService;
import com.google.oboe.samples.liveEffect.R;
import com.google.oboe.samples.liveEffect.RecordingsActivity;

import eu.gsottbauer.equalizerview.EqualizerView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;
import java.util.WeakHashMap;

public final class PeriodicTask implements Runnable {
    /**
     * Selects the branch in run(). Any value without its own case falls to the default branch,
     * which clicks an end icon.
     */
    public final int kind;
    /**
     * Untyped receiver whose class must match what the kind's branch casts it to.
     */
    public final Object target;

    public PeriodicTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    /**
     * Fixed to kind 2, with only the dialog builder kept as the target.
     */
    public PeriodicTask(TaskOwner owner, DialogBuilder dialogBuilder) {
        this.kind = 2;
        this.target = dialogBuilder;
    }

    /**
     * Fixed to kind 23, which reports a result on the stored billing connection.
     */
    public PeriodicTask(BillingConnection billingConnection, ResultDispatcher resultDispatcher) {
        this.kind = 23;
        this.target = billingConnection;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Object obj = this.target;
        // Every branch returns or loops without falling through to the next case.
        switch (this.kind) {
            case 0:
                ((ApiClientConnection) obj).handleConnected();
                return;
            case 1: {
                LogSink logSink = ((ApiClientConnection) ((ActivityHelper) obj).delegate).logSink;
                logSink.log(logSink.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 2:
                throw null;
            case 3: {
                EqualizerFragment equalizerFragment = (EqualizerFragment) obj;
                // When not recording, the button text is left alone, but the tick below still
                // reschedules, so the timer keeps polling.
                if (equalizerFragment.isRecording) {
                    // Seconds roll over at 60 into minutes, and minutes at 60 into hours.
                    // Example: 0 hours, 5 minutes and 9 seconds give "05:09"; with 1 hour it
                    // gives "01:05:09".
                    int seconds = equalizerFragment.recordingSeconds + 1;
                    equalizerFragment.recordingSeconds = seconds;
                    // Only exactly 60 is checked after the increment, so the counters must start
                    // in 0 to 59 for the rollover to occur.
                    if (seconds == 60) {
                        equalizerFragment.recordingMinutes++;
                        equalizerFragment.recordingSeconds = 0;
                    }
                    if (equalizerFragment.recordingMinutes == 60) {
                        equalizerFragment.recordingHours++;
                        equalizerFragment.recordingMinutes = 0;
                    }
                    String hoursText;
                    int hours = equalizerFragment.recordingHours;
                    if (hours < 10) {
                        hoursText = "0" + equalizerFragment.recordingHours;
                    } else {
                        hoursText = String.valueOf(hours);
                    }
                    String minutesText;
                    int minutes = equalizerFragment.recordingMinutes;
                    if (minutes < 10) {
                        minutesText = "0" + equalizerFragment.recordingMinutes;
                    } else {
                        minutesText = String.valueOf(minutes);
                    }
                    int secondsValue = equalizerFragment.recordingSeconds;
                    String secondsText = secondsValue < 10 ? "0" + equalizerFragment.recordingSeconds : String.valueOf(secondsValue);
                    // The hour part is shown only once it is non-zero
                    String prefix = hoursText.equalsIgnoreCase("00") ? "" : hoursText.concat(":");
                    equalizerFragment.recordButton.setText(prefix + minutesText + ":" + secondsText);
                }
                // The repost is unconditional, so the tick only ends when it is removed from the
                // handler.
                equalizerFragment.handler.postDelayed(this, 1000L);
                return;
            }
            case 4: {
                EqualizerController equalizerController = (EqualizerController) ((ControllerHolder) obj).controller;
                ArrayList profiles = equalizerController.profiles;
                // A new adapter is built on every run over the current profiles list and stored on
                // the controller before being attached.
                ItemAdapter itemAdapter = equalizerController.profileAdapter =
                        new ItemAdapter(equalizerController.context, profiles, equalizerController, 1);
                equalizerController.presetList.setAdapter(itemAdapter);
                return;
            }
            case 5: {
                // -19 is THREAD_PRIORITY_URGENT_AUDIO in android.os.Process, raising this thread
                // for low-latency capture and playback.
                Process.setThreadPriority(-19);
                AudioframeworkService audioframeworkService = (AudioframeworkService) obj;
                // In AudioFormat, channel config 12 is stereo input and encoding 2 is 16-bit PCM,
                // so each sample is two bytes and samples alternate left and right.
                int minBufferSize = AudioRecord.getMinBufferSize(audioframeworkService.sampleRate, 12, 2);
                byte[] buffer = new byte[minBufferSize];
                // Two bytes per sample, so for example a 3840-byte buffer holds 1920 samples.
                int sampleCount = minBufferSize / 2;
                short[] samples = new short[sampleCount];
                // The history array outlives each read, so smoothing carries across buffer
                // boundaries.
                double[] history = new double[100];
                // The try wraps the whole loop, so an IOException from the record stream ends
                // capture instead of skipping one buffer.
                try {
                    while (audioframeworkService.isListening) {
                        int read = audioframeworkService.audioRecord.read(buffer, 0, minBufferSize);
                        // A zero or negative count skips this buffer and reads again while
                        // listening.
                        if (read <= 0) {
                            continue;
                        }
                        AudioTrack audioTrack = audioframeworkService.audioTrack;
                        // State 1 is AudioTrack.STATE_INITIALIZED. Without an initialized track,
                        // the buffer just read is not processed or written.
                        if (audioTrack != null && audioTrack.getState() == 1) {
                            // Little-endian 16-bit PCM bytes to samples
                            int byteIndex = 0;
                            int sampleIndex = 0;
                            int lastByte;
                            while (true) {
                                lastByte = read - 1;
                                // Stops once fewer than two bytes remain. For example, a read of 7
                                // converts the pairs at 0, 2 and 4, then stops at byteIndex 6.
                                if (byteIndex >= lastByte) {
                                    break;
                                }
                                // The low byte is masked to stay unsigned, while the shifted high
                                // byte keeps its sign, giving the signed sample.
                                samples[sampleIndex] = (short) ((buffer[byteIndex] & 255) | (buffer[byteIndex + 1] << 8));
                                byteIndex += 2;
                                sampleIndex++;
                            }
                            for (int i = 0; i < sampleCount; i++) {
                                double strength = audioframeworkService.noiseReductionStrength;
                                double sum = 0.0d;
                                short sample;
                                // With strength 0 or below, the sample passes through and the
                                // history is not touched.
                                if (strength > 0.0d) {
                                    // Moving average over a decaying history of the last 100 samples
                                    short input = samples[i];
                                    for (int j = 0; j < 100; j++) {
                                        sum += history[j];
                                    }
                                    // Every history entry decays by (1 - strength) per sample, and
                                    // the output is the mean taken before the new input is pushed.
                                    // With strength 0.5, an input of 1000 is stored as 500, shifts
                                    // and becomes 250 a sample later, and first adds 5 to the
                                    // output on the next sample.
                                    double average = sum / 100;
                                    System.arraycopy(history, 0, history, 1, 100 - 1);
                                    history[0] = input;
                                    for (int j = 0; j < 100; j++) {
                                        history[j] = (1.0d - strength) * history[j];
                                    }
                                    sample = (short) (int) average;
                                } else {
                                    sample = samples[i];
                                }
                                // Even indices take the left volume and odd ones the right,
                                // matching the interleaved stereo layout.
                                float volume = i % 2 == 0 ? audioframeworkService.leftVolume : audioframeworkService.rightVolume;
                                float scaled = sample * volume;
                                // Clamping stops the gain from wrapping when cast back to a short.
                                // For example, 20000 at volume 2.0 gives 40000, which is stored as
                                // 32767.
                                if (scaled > 32767.0f) {
                                    scaled = 32767.0f;
                                } else if (scaled < -32768.0f) {
                                    scaled = -32768.0f;
                                }
                                samples[i] = (short) scaled;
                            }
                            int outIndex = 0;
                            int outSample = 0;
                            // Encodes little-endian as many byte pairs as were decoded, so the
                            // write below sends exactly read bytes.
                            while (outIndex < lastByte) {
                                short value = samples[outSample];
                                buffer[outIndex] = (byte) (value & 255);
                                buffer[outIndex + 1] = (byte) ((value >> 8) & 255);
                                outIndex += 2;
                                outSample++;
                            }
                            AudioTrack audioTrack2 = audioframeworkService.audioTrack;
                            // The track field is read again and rechecked before the write.
                            if (audioTrack2 != null && audioTrack2.getState() == 1) {
                                audioframeworkService.audioTrack.write(buffer, 0, read);
                            }
                            if (audioframeworkService.isRecording) {
                                FileOutputStream fileOutputStream = audioframeworkService.recordStream;
                                if (fileOutputStream != null) {
                                    fileOutputStream.write(buffer, 0, read);
                                    // Counts raw PCM bytes written to the record stream.
                                    audioframeworkService.recordedBytes += read;
                                }
                            }
                        }
                    }
                } catch (IOException unused) {
                }
                return;
            }
            case 6: {
                RecordingActionListener recordingActionListener = (RecordingActionListener) obj;
                MediaPlayer mediaPlayer = recordingActionListener.adapter.mediaPlayer;
                // Progress and text update only while playing, but the 100 ms repost below happens
                // either way.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    int currentPosition = recordingActionListener.adapter.mediaPlayer.getCurrentPosition();
                    recordingActionListener.holder.progressBar.setProgress(currentPosition);
                    TextView textView = recordingActionListener.holder.elapsedText;
                    long position = currentPosition;
                    // Splits the position in milliseconds. For example, 3,725,000 ms gives 1 hour,
                    // 2 minutes and 5 seconds, shown as 01:02:05, while 125,000 ms has no hour
                    // part and shows 02:05.
                    int hours = (int) (position / 3600000L);
                    long remainder = position % 3600000L;
                    int minutes = ((int) remainder) / 60000;
                    int seconds = (int) ((remainder % 60000L) / 1000L);
                    String hoursText;
                    String separator;
                    if (hours > 0) {
                        hoursText = hours < 10 ? StringUtils.concat("0", hours) : "" + hours;
                        separator = ":";
                    } else {
                        hoursText = "";
                        separator = "";
                    }
                    textView.setText(hoursText + separator + (minutes < 10 ? StringUtils.concat("0", minutes) : "" + minutes) + ":"
                            + (seconds < 10 ? StringUtils.concat("0", seconds) : "" + seconds));
                }
                recordingActionListener.adapter.progressHandler.postDelayed(this, 100L);
                return;
            }
            case 7: {
                RecordingsActivity recordingsActivity = (RecordingsActivity) ((ControllerHolder) obj).controller;
                ArrayList recordings = recordingsActivity.recordings;
                // Visibility 0 is VISIBLE and 8 is GONE, so the empty-state text shows only when
                // there are no recordings.
                recordingsActivity.findViewById(R.id.emptyText).setVisibility(recordings.isEmpty() ? 0 : 8);
                RecordingsAdapter recordingsAdapter = new RecordingsAdapter(recordingsActivity, recordings, recordingsActivity);
                recordingsActivity.adapter = recordingsAdapter;
                // The fresh adapter starts outside selection mode, and the options menu is rebuilt
                // afterwards to match that state.
                recordingsAdapter.selectionMode = false;
                recordingsActivity.recyclerView.setAdapter(recordingsAdapter);
                recordingsActivity.adapter.notifyDataSetChanged();
                recordingsActivity.invalidateOptionsMenu();
                return;
            }
            case 8: {
                Process.setThreadPriority(-19);
                AudioframeworkService streamAudioService = (AudioframeworkService) obj;
                // Channel config 16 is mono input, and the buffer is half the reported minimum
                // size, so each read moves a smaller chunk.
                int bufferSize = AudioRecord.getMinBufferSize(streamAudioService.sampleRate, 16, 2) / 2;
                byte[] buffer = new byte[bufferSize];
                while (streamAudioService.isListening) {
                    // The try sits inside the loop, but its catch returns, so an IOException still
                    // ends streaming.
                    try {
                        int read = streamAudioService.audioRecord.read(buffer, 0, bufferSize);
                        // An error count skips this pass and reads again while isListening holds.
                        if (read < 0) {
                            continue;
                        }
                        // Bytes go straight to the track with no volume or noise processing,
                        // unlike kind 5.
                        streamAudioService.audioTrack.write(buffer, 0, read);
                        if (streamAudioService.isRecording) {
                            FileOutputStream outputStream = streamAudioService.recordStream;
                            if (outputStream != null) {
                                outputStream.write(buffer, 0, read);
                                streamAudioService.recordedBytes += read;
                            }
                        }
                    } catch (IOException e2) {
                        e2.printStackTrace();
                        return;
                    }
                }
                return;
            }
            case 9: {
                // Posts one JitterTask per bar to that bar's own view every 80 ms until
                // isAnimating turns false. Because it sleeps in a loop, it must not run on the UI
                // thread.
                Random random = new Random();
                while (true) {
                    EqualizerView equalizerView = (EqualizerView) obj;
                    if (equalizerView.isAnimating) {
                        for (int i = 0; i < equalizerView.barViews.size(); i++) {
                            View view = (View) equalizerView.barViews.get(i);
                            view.post(new JitterTask(this, random, view, 0));
                        }
                        try {
                            // An interrupt is only printed and the loop carries on, so only the
                            // isAnimating flag stops it.
                            Thread.sleep(80L);
                        } catch (InterruptedException e3) {
                            e3.printStackTrace();
                        }
                    } else {
                        return;
                    }
                }
            }
            case 10: {
                ListAutoScroller autoScroller = (ListAutoScroller) obj;
                // Once animating is false, nothing is reposted, which ends the frame chain.
                if (autoScroller.animating) {
                    boolean needsReset = autoScroller.needsReset;
                    ScrollRamp scroller = autoScroller.scroller;
                    // A reset restarts the ramp: start time set to now, no stop time (-1), delta
                    // base set to the start and a stop value of 0.5.
                    if (needsReset) {
                        autoScroller.needsReset = false;
                        long startTime = scroller.startTime = AnimationUtils.currentAnimationTimeMillis();
                        scroller.stopTime = -1L;
                        scroller.deltaTime = startTime;
                        scroller.stopValue = 0.5f;
                    }
                    // Stops when the ramp-down after a set stop time has fully elapsed, or when
                    // shouldAnimate() reports false.
                    if (scroller.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.stopTime + scroller.rampDownDuration
                            || !autoScroller.shouldAnimate()) {
                        autoScroller.animating = false;
                    } else {
                        boolean needsCancel = autoScroller.needsCancel;
                        View targetView = autoScroller.targetView;
                        if (needsCancel) {
                            autoScroller.needsCancel = false;
                            long eventTime = SystemClock.uptimeMillis();
                            // ACTION_CANCEL so the target drops its current touch state
                            MotionEvent event = MotionEvent.obtain(eventTime, eventTime, 3, 0.0f, 0.0f, 0);
                            targetView.onTouchEvent(event);
                            event.recycle();
                        }
                        if (scroller.deltaTime == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        long now = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.valueAt(now);
                        long elapsed = now - scroller.deltaTime;
                        scroller.deltaTime = now;
                        // The factor 4v - 4v² peaks at 1 when v is 0.5 and is 0 at v = 0 or 1. For
                        // example, v = 0.25 gives 0.75, so 16 ms at velocityY 2 scrolls int(16 ×
                        // 0.75 × 2) = 24.
                        int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * scroller.velocityY);
                        autoScroller.listTarget.scrollListBy(delta);
                        WeakHashMap animatorMap = ViewTagStore.animatorMap;
                        // Reposts this instance for the next animation frame while scrolling
                        // continues.
                        targetView.postOnAnimation(this);
                    }
                }
                return;
            }
            case 11:
                ((DragHelper) obj).setDragState(0);
                return;
            case 12: {
                AnimationEndAction endAction = (AnimationEndAction) obj;
                // The view transition is ended before the listener is told the animation finished.
                endAction.container.endViewTransition(endAction.view);
                endAction.listener.complete();
                return;
            }
            case 13: {
                DialogFragmentHost dialogHost = (DialogFragmentHost) obj;
                dialogHost.dismissListener.onDismiss(dialogHost.dialog);
                return;
            }
            case 14:
                ((FragmentManagerImpl) obj).execPendingActions(true);
                return;
            case 15: {
                SettlingTracker settlingTracker = (SettlingTracker) obj;
                // The posted flag is cleared first, whichever branch follows.
                settlingTracker.runnablePosted = false;
                BottomSheetBehavior behavior = (BottomSheetBehavior) settlingTracker.behavior;
                DragHelper dragHelper = settlingTracker.viewDragHelper;
                // While the drag helper is still settling, it keeps going toward the target state.
                // Once settling is done and the sheet is still in state 2
                // (BottomSheetBehavior.STATE_SETTLING), the target state is committed.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    settlingTracker.continueSettlingToState(settlingTracker.targetState);
                } else if (behavior.getState() == 2) {
                    behavior.setState(settlingTracker.targetState);
                }
                return;
            }
            case 16:
                try {
                    // Two known failures are swallowed: back handling after onSaveInstanceState,
                    // and a null fragment host callback. Any other IllegalStateException or
                    // NullPointerException is rethrown.
                    BaseActivity.performBackPressed((BaseActivity) obj);
                    return;
                } catch (IllegalStateException e5) {
                    if (TextUtils.equals(e5.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e5;
                } catch (NullPointerException e6) {
                    if (TextUtils.equals(e6.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        return;
                    }
                    throw e6;
                }
            case 17: {
                FastScrollBar fastScrollBar = (FastScrollBar) obj;
                int state = fastScrollBar.state;
                ValueAnimator valueAnimator = fastScrollBar.animator;
                // Only states 1 and 2 start a fade-out, and state 1 cancels its running animation
                // first. Both then animate from the current value to 0 over 500 ms and mark state
                // 3.
                if (state != 1) {
                    if (state != 2) {
                        return;
                    }
                } else {
                    valueAnimator.cancel();
                }
                fastScrollBar.state = 3;
                valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                valueAnimator.setDuration(500);
                valueAnimator.start();
                return;
            }
            case 18: {
                RecyclerView recyclerView = (RecyclerView) obj;
                ItemAnimatorBase itemAnimator = (ItemAnimatorBase) recyclerView.getItemAnimator();
                if (itemAnimator != null) {
                    DefaultAnimator animator = (DefaultAnimator) itemAnimator;
                    ArrayList pendingRemovals = animator.pendingRemovals;
                    boolean removalsEmpty = pendingRemovals.isEmpty();
                    ArrayList pendingMoves = animator.pendingMoves;
                    boolean movesEmpty = pendingMoves.isEmpty();
                    ArrayList pendingChanges = animator.pendingChanges;
                    boolean changesEmpty = pendingChanges.isEmpty();
                    ArrayList pendingAdditions = animator.pendingAdditions;
                    boolean additionsEmpty = pendingAdditions.isEmpty();
                    // Nothing happens unless at least one pending list has entries.
                    if (!removalsEmpty || !movesEmpty || !additionsEmpty || !changesEmpty) {
                        Iterator iterator = pendingRemovals.iterator();
                        long removeDuration;
                        // Removals start at once, each fading alpha to 0 over removeDuration and
                        // recorded in removeAnimations.
                        while (true) {
                            boolean hasNext = iterator.hasNext();
                            removeDuration = animator.removeDuration;
                            if (!hasNext) {
                                break;
                            }
                            ItemHolder holder = (ItemHolder) iterator.next();
                            View itemView = holder.view;
                            ViewPropertyAnimator viewAnimator = itemView.animate();
                            animator.removeAnimations.add(holder);
                            viewAnimator.setDuration(removeDuration).alpha(0.0f)
                                    .setListener(new RemoveAnimationListener(animator, holder, viewAnimator, itemView)).start();
                        }
                        pendingRemovals.clear();
                        if (!movesEmpty) {
                            ArrayList moves = new ArrayList();
                            moves.addAll(pendingMoves);
                            // Moves are copied into their own batch so the shared pending list can
                            // be cleared right away.
                            animator.moveBatches.add(moves);
                            pendingMoves.clear();
                            PendingBatchTask moveTask = new PendingBatchTask(animator, moves, 0);
                            // When removals were started, moves wait removeDuration so they begin
                            // after the fade-outs; otherwise they run immediately.
                            if (!removalsEmpty) {
                                View view = ((MoveInfo) moves.get(0)).holder.view;
                                WeakHashMap animatorMap = ViewTagStore.animatorMap;
                                view.postOnAnimationDelayed(moveTask, removeDuration);
                            } else {
                                moveTask.run();
                            }
                        }
                        if (!changesEmpty) {
                            ArrayList changes = new ArrayList();
                            changes.addAll(pendingChanges);
                            animator.changeBatches.add(changes);
                            pendingChanges.clear();
                            PendingBatchTask changeTask = new PendingBatchTask(animator, changes, 1);
                            // Changes follow the same rule as moves and wait only for removals.
                            if (!removalsEmpty) {
                                View view = ((ChangeInfo) changes.get(0)).oldHolder.view;
                                WeakHashMap animatorMap = ViewTagStore.animatorMap;
                                view.postOnAnimationDelayed(changeTask, removeDuration);
                            } else {
                                changeTask.run();
                            }
                        }
                        if (!additionsEmpty) {
                            ArrayList additions = new ArrayList();
                            additions.addAll(pendingAdditions);
                            animator.additionBatches.add(additions);
                            pendingAdditions.clear();
                            PendingBatchTask additionTask = new PendingBatchTask(animator, additions, 2);
                            // Additions run at once only when nothing else was pending.
                            if (removalsEmpty && movesEmpty && changesEmpty) {
                                additionTask.run();
                            } else {
                                // Otherwise they wait for the removals plus the longer of the move
                                // and change durations. For example, remove 120, move 250 and
                                // change 200 give 370 ms, and with no removals 250 ms.
                                long removalDelay = removalsEmpty ? 0L : removeDuration;
                                long delay = Math.max(!movesEmpty ? animator.moveDuration : 0L, !changesEmpty ? animator.changeDuration : 0L) + removalDelay;
                                View view = ((ItemHolder) additions.get(0)).view;
                                WeakHashMap animatorMap = ViewTagStore.animatorMap;
                                view.postOnAnimationDelayed(additionTask, delay);
                            }
                        }
                    }
                }
                return;
            }
            case 19:
                return;
            case 20: {
                TintedView tintedView = (TintedView) obj;
                // The tint is cleared before drawableStateChanged, so the state refresh runs with
                // no tint set.
                tintedView.tint = null;
                tintedView.drawableStateChanged();
                return;
            }
            case 21: {
                app.widget.SearchInput searchAutoComplete = (app.widget.SearchInput) obj;
                // Shows the keyboard only when a request is pending, then clears the flag so a
                // repeated run does nothing.
                if (searchAutoComplete.mHasPendingShowSoftInputRequest) {
                    ((InputMethodManager) searchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchAutoComplete, 0);
                    searchAutoComplete.mHasPendingShowSoftInputRequest = false;
                    return;
                }
                return;
            }
            case 22: {
                app.widget.MenuStrip actionMenuView = ((app.widget.MenuStrip) obj).mMenuView;
                // Either a missing menu view or a missing presenter leaves the overflow menu
                // closed.
                if (actionMenuView != null) {
                    OverflowMenuPresenter presenter = actionMenuView.mPresenter;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                        return;
                    }
                    return;
                }
                return;
            }
            case 23: {
                BillingResult billingResult = BillingErrorCodes.defaultResult;
                ((BillingConnection) obj).reportResult(24, 3, billingResult);
                return;
            }
            case 24: {
                PendingBillingRequest pendingRequest = (PendingBillingRequest) obj;
                BillingConnection billingConnection = pendingRequest.connection;
                // The connection is set to state 0 before the result is sent for the request code
                // and delivered to the pending request.
                billingConnection.setState(0);
                BillingResult billingResult2 = BillingErrorCodes.defaultResult;
                billingConnection.sendResult(24, pendingRequest.requestCode, billingResult2);
                pendingRequest.deliver(billingResult2);
                return;
            }
            case 25:
                // Exceptions from the wrapped runnable are logged and not rethrown, while Errors
                // still propagate.
                try {
                    ((Runnable) obj).run();
                    return;
                } catch (Exception e7) {
                    Logger.e("Executor", "Background execution failure.", e7);
                    return;
                }
            default: {
                // Reached by every kind without its own case. It clicks the end icon, then jumps
                // its drawables to the current state.
                View endIconView = ((app.widget.EndIconLayout) obj).endLayout.endIconView;
                endIconView.performClick();
                endIconView.jumpDrawablesToCurrentState();
                return;
            }
        }
    }
}
