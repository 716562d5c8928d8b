package app.device;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A Handler that holds its listener weakly, so a pending message keeps no page alive. */
public class WeakHandler extends Handler {
    private final WeakReference<MessageListener> listener;

    public WeakHandler(Looper looper, MessageListener listener) {
        super(looper);
        this.listener = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the listener is collected, messages are dropped; the owner must keep its own strong
        // reference.
        MessageListener l = listener.get();
        if (l != null) {
            l.onMessage(msg);
        }
    }

    public interface MessageListener {
        void onMessage(Message msg);
    }
}
