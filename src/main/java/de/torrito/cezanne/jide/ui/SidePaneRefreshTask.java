/*
 * A Runnable that CezanneSidePaneRenderer.scheduleRefresh queues; when run, it makes that renderer
 * recompute its item states.
 */
package de.torrito.cezanne.jide.ui;

class SidePaneRefreshTask implements Runnable {
    final CezanneSidePaneRenderer renderer;
    
    SidePaneRefreshTask(CezanneSidePaneRenderer renderer) {
        this.renderer = renderer;
    }
    @Override
    public void run() {
        renderer.refreshStates();
    }
}
