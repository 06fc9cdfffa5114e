/*
 * Runnable that, on the event dispatch thread, takes and at once drops the lock the opening thread
 * holds, so it waits until that thread releases it.
 */
package de.torrito.cezanne.explorer;

import java.util.concurrent.locks.Lock;

class LockSyncRunnable implements Runnable {
  final Lock lock;

  final CezanneSwingExplorerControl control;

  LockSyncRunnable(CezanneSwingExplorerControl control, Lock lock) {
    this.control = control;
    this.lock = lock;
  }

  @Override
  public void run() {
    final Lock l = lock;
    l.lock();
    l.unlock();
  }
}
