package de.torrito.cezanne.transition;

import de.torrito.cezanne.CezanneBorder;
import de.torrito.cezanne.CezanneContext;
import de.torrito.cezanne.CezanneLookAndFeel;
import de.torrito.cezanne.CezanneRegion;
import de.torrito.cezanne.CezanneStateInfo;
import de.torrito.cezanne.CezanneStyle;
import de.torrito.cezanne.CezanneSubRegionUI;
import de.torrito.cezanne.CezanneUI;
import de.torrito.cezanne.ComponentInfoContext;
import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.platform.PlatformUtil;
import de.torrito.cezanne.util.CezanneJavaUtil;
import de.torrito.cezanne.util.CezanneUtil;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

@CodeGroup("cezanne-core")
public class TransitionContext<T extends JComponent> extends ComponentInfoContext<T> {

    protected List<TransitionParams<T>> frames;

    protected boolean painting;

    protected boolean enabled;

    public TransitionContext(CezanneUI<T> ui, T component, CezanneRegion region) {
        super(ui, component, region);
        setEnabled(false);
        hideListener = new HideListener(this);
        component.addComponentListener(hideListener);
    }

    public TransitionContext(CezanneLookAndFeel lookAndFeel, CezanneRegion region, CezanneUI<T> ui) {
        super(lookAndFeel, region, ui);
        setEnabled(true);
    }

    public List<TransitionParams<T>> getFrames() {
        return frames;
    }

    @Override
    protected void styleChanged(CezanneStyle from, CezanneStyle to) {
        super.styleChanged(from, to);
        frames = null;
    }

    @Override
    public CezanneContext<T> refresh() {
        // While painting, the state is not refreshed.
        if (painting) {
            return this;
        }
        JComponent jc = getComponent();

        // if the component does not exist anymore, we don't do a fancy transition either.
        if(jc == null) {
            return refreshWithoutTransition();
        }
        // if the component is not even in a parent, we don't do a fancy transition either.
        if(jc.getParent() == null) {
            return refreshWithoutTransition();
        }

        // If we are not enabled (anymore) we don't do any fancy transition.
        if(!isEnabled()) {
            return refreshWithoutTransition();
        }

        // If there is a look and feel, consider its transition settings.
        if(lookAndFeel != null) {
            CezanneConfig config = lookAndFeel.getConfig();
            if(!config.getTransitionsEnabled().isValue()) {
                return refreshWithoutTransition();
            }
            if(PlatformUtil.getInstance().isRestricted()) {
                if(!config.getRestrictedPlatformTransitionsEnabled().isValue()) {
                    return refreshWithoutTransition();
                }
            }
        }

        // If styling is disabled for the component, we don't do a transition either.
        if(!CezanneUtil.isStylingEnabled(jc)) {
            return refreshWithoutTransition();
        }

        // continue looking for a transition.
        CezanneStyle oldStyle = getStyle();
        TransitionCache cache = oldStyle == null ? null : oldStyle.getTransition();
        if (cache != null && !cache.isEmpty()) {
            // If we are a sub context, it's not our responsibility to decide for a transition.
            if(isSubContext()) {
                return refreshWithoutTransition();
            }
            // Do only consider transitions if there is some chance that this transition is visible.
            if(lookAndFeel != null && !lookAndFeel.getConfig().getTransitionsEnabled().isValue() || !CezanneUtil.isStylingEnabled(jc)) {
                return refreshWithoutTransition();
            }
            CezanneStateInfo oldState = getStateInfo();
            super.refresh();
            CezanneStateInfo newState = getStateInfo();
            if(oldState == null || newState == null) {
                return refreshWithoutTransition();
            }

            double now = currentTimeSeconds();
            if(oldState != newState) {
                TimedTransition t = cache.getTransition(oldState.getComponentState(), newState.getComponentState());
                if (t.getDuration() > 0) {
                    TransitionParams f1 = createFrame(now, newState.getComponentState());
                    if(frames == null) {
                        frames = new ArrayList<TransitionParams<T>>();

                        // Also create an initially fully opaque frame for the old state.
                        TransitionParams f2 = createFrame(now, oldState.getComponentState());
                        f2.setOpacity(1.0);
                        frames.add(f2);
                    } else {
                        // If a matching frame is pending, take over its opacity.
                        TransitionParams f2 = removeMatchingFrame(f1);
                        if(f2 != null) {
                            f1.setOpacity(f2.getOpacity());
                        }
                    }
                    frames.add(f1);
                    updateOpacityRates(cache, t.getDuration());
                } else {
                    frames = null;
                }
            }
            distributeProgress(now);
            return this;
        }
        return refreshWithoutTransition();
    }

    protected CezanneContext<T> refreshWithoutTransition() {
        frames = null;
        return super.refresh();
    }

    protected void updateOpacityRates(TransitionCache cache, double duration) {
        double myDuration = duration * speed;
        TransitionParams f1 = getCurrentFrame();
        int targetState = f1.getContext().getRegionState();
        for(TransitionParams f2 : frames) {
            if(f2 == f1) {
                f2.setOpacityRate(1.0/myDuration);
            } else {
                TimedTransition t;
                t = cache.getTransition(f2.getContext().getRegionState(), targetState);
                double tDuration = t.getDuration() * speed;
                if(tDuration == 0) {
                    tDuration = myDuration;
                }
                f2.setOpacityRate(-1.0/tDuration);
            }
        }
    }

    protected TransitionParams<T> getCurrentFrame() {
        return frames.get(frames.size() - 1);
    }

    protected void distributeProgress(double now) {
        if(frames == null) return; // strange case but let's be safe.
        double[] maxOpacities = new double[frames.size()];
        for (int i = 0; i < maxOpacities.length; i++) {
            maxOpacities[i] = frames.get(i).getOpacity();
        }

        double c = 0;
        for(TransitionParams f1 : frames) {
            double newOpacity = Math.max(0, Math.min(1, f1.getOpacity() + f1.getOpacityRate() * (now - f1.getLastUpdateTime())));
            f1.setOpacity(newOpacity);
            f1.setLastUpdateTime(now);
            c += newOpacity;
        }

        // If the current frame is fully opaque we can just clean up and return.
        if(getCurrentFrame().getOpacity() == 1.0) {
            frames = null;
            return;
        }

        double diff = 1.0 - c;
        // Start below the current frame if there is any opacity, else from the bottom.
        int index = c > 0 ? frames.size() - 2 : 0;
        int direction = c > 0 ? -1 : 1;
        while(Math.abs(diff) > 0.0001) {
            TransitionParams f = frames.get(index);
            double alpha = f.getOpacity() + diff;
            if(alpha < 0.0) {
                alpha = 0.0;
                diff += f.getOpacity();
            } else if(alpha > maxOpacities[index]) {
                diff = alpha - maxOpacities[index];
                alpha = maxOpacities[index];
            } else {
                diff = 0.0;
            }
            f.setOpacity(alpha);
            index += direction;
        }

        // Remove frames without opacity from top to bottom, except the current one.
        for(int i = frames.size() - 2; i >= 0; i--) {
            TransitionParams f = frames.get(i);
            if(f.getOpacity() == 0.0) {
                frames.remove(i);
            }
        }

        if(frames.size() <= 1) {
            frames = null;
        }
    }

    protected TransitionParams<T> createFrame(double now, int state) {
        TransitionContext<T> c = CezanneJavaUtil.castOrDefault((Object)clone(), (Object)null);
        c.setRegionState(state);
        c.frames = null;
        return new TransitionParams<T>(now, c);
    }

    /**
     * Remove a matching frame from the queue. A matching frame is one that describes the same style and the same state.
     * @param f1 The frame to check.
     * @return The removed frame or {@code null} if no matching frame was found.
     */
    protected TransitionParams<T> removeMatchingFrame(TransitionParams<T> f1) {
        if(frames == null) return null;
        CezanneStyle style = f1.getContext().getStyle();
        int state = f1.getContext().getRegionState();

        // Search for the frame from top to bottom.
        for(int i = frames.size() - 1; i >= 0; i--) {
            CezanneContext<?> c1 = frames.get(i).getContext();
            // Search for a frame with the same style and state.
            if(c1.getStyle() == style && c1.getRegionState() == state) {
                return frames.remove(i);
            }
        }
        return null;
    }

    protected boolean hasFrames() {
        return frames != null;
    }

    protected double currentTimeSeconds() {
        return System.nanoTime() * 1.0E-9;
    }

    @Override
    public void paintBackground(Graphics g, boolean paint, boolean content) {
        // If our border is a cezanne border it is still to paint by us.
        if(!content) {
            if(getComponent().getBorder() instanceof CezanneBorder) {
                content = true;
            }
        }
        // Painting enables transitions again.
        setEnabled(true);
        painting = true;
        try {
            boolean patched = false;
            // If there are frames, let the transition painter paint them.
            if(hasFrames() && !CezanneJavaUtil.isPrinting(g) && g instanceof Graphics2D) {
                Graphics2D g2 = (Graphics2D) g;
                if (!patched && lookAndFeel != null) {
                    TransitionPainter painter = lookAndFeel.getTransitionPainter();
                    patched = painter.paint(g2, this, paint, content);
                }
            }
            if (!patched) {
                paintWithoutTransition(g, paint, content);
            }
        } finally {
            painting = false;
            this.borderPainted = content;
        }
    }

    protected void paintWithoutTransition(Graphics g, boolean paint, boolean content) {
        super.paintBackground(g, paint, content);
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean isEnabled() {
        if(parent instanceof TransitionContext) {
            return ((TransitionContext)parent).isEnabled();
        }
        return enabled;
    }

    @Override
    public void dispose() {
        removeHideListener();
        super.dispose();
    }

    protected void removeHideListener() {
        if (hideListener != null && component != null) {
            component.removeComponentListener(hideListener);
        }
        hideListener = null;
    }

    @Override
    public void removeChildContext(CezanneContext<?> c) {
        super.removeChildContext(c);
        if(this.parent instanceof TransitionContext) {
            removeHideListener();
        }
    }

    public void layoutRegion() {
        JComponent component = getComponent();
        int x = 0, y = 0, w, h;
        CezanneUI ui = getUI();
        if(ui instanceof CezanneSubRegionUI) {
            final Rectangle r = ((CezanneSubRegionUI)ui).getRegionBounds();
            x = r.x;
            y = r.y;
            w = r.width;
            h = r.height;
        } else {
            w = component.getWidth();
            h = component.getHeight();
        }
        getLookAndFeel().getTransitionController().addDirtyRegion(component, x, y, w, h);
    }

    protected static final class HideListener extends ComponentAdapter {
        public HideListener(TransitionContext<?> owner) {
            this.owner = owner;
        }

        @Override
        public void componentHidden(ComponentEvent e) {
            owner.setEnabled(false);
        }

        protected TransitionContext<?> owner;
    }

    protected ComponentListener hideListener;
    protected final static CezanneLogger LOGGER = CezanneLogger.getLogger(TransitionContext.class);
    public static double speed = 1.0;
}
