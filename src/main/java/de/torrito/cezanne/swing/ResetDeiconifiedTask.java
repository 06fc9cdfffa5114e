package de.torrito.cezanne.swing;

/** 
 * a small runnable utility class to reset the deiconify state so that later paints see the actual window state.
 */
class ResetDeiconifiedTask implements Runnable {
    
    final CezanneRootPaneUI owner;
    
    ResetDeiconifiedTask(final CezanneRootPaneUI owner) {
        this.owner = owner;
    }

    /** {@inheritDoc} */
    @Override
    public void run() {
        owner.stateChanged = false;
    }
    
}
