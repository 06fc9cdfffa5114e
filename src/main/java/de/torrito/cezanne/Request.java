/*
 * Ties a name to a CacheStore that sends its messages and delivers incoming ones. The first
 * listener added subscribes the request to the store, and removing the last one unsubscribes it.
 * deliver first hands a message to a pending sendAndWait when its session header matches, then
 * passes it to every listener. sendAndWait sends, then blocks up to ten seconds for that matching
 * message.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@CodeGroup("cezanne-core")
public class Request {

    private static final String[] strings = {
            decode(""), decode(""), decode("")
    };

    protected static final CezanneLogger log = CezanneLogger.getLogger(Request.class);

    protected CacheStore transport;

    protected String name;

    protected List<MessageListener> listeners;

    /**
     * Session value a pending sendAndWait waits for, or null when none waits. It is guarded by
     * this object's monitor.
     */
    protected String expectedId;

    /**
     * Matched message passed from deliver to the waiting sendAndWait, which clears it when taken.
     */
    protected Message response;

    // XORs each character with a repeating five-value key
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 83;
                    break;
                case 2:
                    key = 71;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 41;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public Request(CacheStore transport, String name) {
        this.transport = transport;
        this.name = name;
        this.listeners = new ArrayList<MessageListener>();
    }

    public String getName() {
        return name;
    }

    public void addListener(MessageListener listener) throws IOException {
        synchronized(listeners) {
            // Subscribes before adding, so a failing subscribe leaves the list unchanged.
            // Duplicates are allowed and each one needs its own removal.
            if (listeners.isEmpty()) {
                transport.subscribe(this);
            }
            listeners.add(listener);
        }
    }

    public void removeListener(MessageListener listener) throws IOException {
        synchronized(listeners) {
            listeners.remove(listener);
            // Unsubscribes whenever the list ends up empty, even if the listener was never
            // registered.
            if (listeners.isEmpty()) {
                transport.unsubscribe(this);
            }
        }
    }

    public void removeListenerQuietly(MessageListener listener) {
        try {
            removeListener(listener);
        } catch (IOException e) {
            log.warnAndDebug(this, strings[0] + getName() + "", e);
        }
    }

    public void send(Message message) throws IOException {
        transport.send(this, message);
    }

    public void deliver(Message message) {
        synchronized(this) {
            if (this.expectedId != null) {
                // A matched message still goes on to the listeners below.
                if (this.expectedId.equals(message.getSession())) {
                    this.response = message;
                    this.expectedId = null;
                    notifyAll();
                }
            }
        }

        MessageListener[] snapshot;
        synchronized(listeners) {
            if (listeners.isEmpty()) {
                return;
            }
            // Listeners are called on a copy outside the lock, so a callback may add or remove
            // listeners.
            snapshot = listeners.toArray(new MessageListener[listeners.size()]);
        }
        for (MessageListener listener : snapshot) {
            try {
                listener.onMessage(message);
            } catch (Throwable e) {
                // One failing listener is logged and does not stop the rest.
                log.errorAndDebug(this, strings[2] + listener.getClass().getName() + "", e);
            }
        }
    }

    /**
     * wait releases this monitor, which lets deliver store the response and notify. The loop
     * guards against interrupts and spurious wakeups.
     */
    public synchronized Message sendAndWait(Message m, String expectedReturnType) throws IOException {
        this.expectedId = expectedReturnType;
        send(m);
        long start = System.currentTimeMillis();
        long timeout = 10*1000;
        for(;;) {
            if (timeout <= 0) {
                this.expectedId = null;
                throw new IOException(strings[1]);
            }
            try {
                wait(timeout);
            } catch (InterruptedException e) {
                // re-check the response and the remaining time
            }
            if (this.response != null) {
                Message ret = this.response;
                this.response = null;
                return ret;
            }
            // Recomputes the time left from the start, so a wakeup after 3000 ms without a
            // response waits 7000 ms more.
            timeout = 10*1000 - (System.currentTimeMillis() - start);
        }
    }

}
