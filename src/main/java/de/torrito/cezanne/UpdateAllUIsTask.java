/*
 * Runnable queued by the desktop property listener: it refreshes all UIs, then clears the shared
 * pending flag. Events arriving during the refresh therefore queue no second update.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.util.CezanneUtil;

class UpdateAllUIsTask implements Runnable {
    final CezanneDesktopPropertyListener listener;

    UpdateAllUIsTask(CezanneDesktopPropertyListener listener) {
        this.listener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void run() {
        CezanneUtil.updateAllUIs();

        CezanneDesktopPropertyListener.setUpdatePending(false);
    }
}
