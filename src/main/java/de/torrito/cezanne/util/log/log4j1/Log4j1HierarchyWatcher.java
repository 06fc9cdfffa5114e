/*
 * Enabling registers a HierarchyListener on the current global logger repository. Disabling
 * removes it again by taking it out of the Hierarchy's listener Vector, which is read through a
 * SafeField. Each add-appender or remove-appender event is forwarded to the watcher. The watcher
 * invalidates the facility only when the event's category belongs to the repository recorded at
 * enable time.
 */
package de.torrito.cezanne.util.log.log4j1;

import de.torrito.cezanne.util.CezanneReferenceInfo;
import de.torrito.cezanne.util.CezanneReferenceTarget;
import de.torrito.cezanne.util.SafeField;
import de.torrito.cezanne.util.log.Switchable;
import de.torrito.util.integrated.CodeGroup;

import java.util.Vector;

import org.apache.log4j.Appender;
import org.apache.log4j.Category;
import org.apache.log4j.Hierarchy;
import org.apache.log4j.LogManager;
import org.apache.log4j.spi.HierarchyEventListener;
import org.apache.log4j.spi.LoggerRepository;

/**
 * Watches the Log4j 1 hierarchy for added or removed appenders and invalidates the logging facility on such changes.
 */
@CodeGroup("cezanne-util-log4j1")
public class Log4j1HierarchyWatcher extends Switchable {
	private static final String fieldName = decode("");
	
	@CezanneReferenceInfo(id = 202, target = CezanneReferenceTarget.LOG4J1)
	protected static final SafeField<Vector<?>> listenersField = new SafeField<>(Hierarchy.class, fieldName);
	
	protected LoggerRepository repository;
	
	protected HierarchyListener listener;
	
	public Log4j1HierarchyWatcher(CezanneLog4j1LoggingFacility facility) {
		super(facility);
	}
	
	@Override
	protected void onEnable() {
		// The listener is created once and reused across enable cycles, so the instance removed in
		// onDisable is the same one added here.
		if (listener == null) {
			listener = new HierarchyListener(this);
		}
		
		repository = LogManager.getLoggerRepository();
		repository.addHierarchyEventListener(listener);
	}
	
	@Override
	protected void onDisable() {
		// The repository is read as a Hierarchy listener field. A null Vector leaves the listener
		// registered, but repository is cleared either way, so later events fail the repository
		// check below.
		Vector<?> vector = listenersField.get(repository);
		if (vector != null) {
			vector.remove(listener);
		}
		repository = null;
	}
	
	protected void handleAppenderRemoved(Category cat, Appender appender) {
		// Events from categories of another repository are ignored, and so is any event after
		// onDisable has cleared repository.
		if (cat.getLoggerRepository() != repository) {
			return;
		}
		facility.invalidate();
	}
	
	protected void handleAppenderAdded(Category cat, Appender appender) {
		if (cat.getLoggerRepository() != repository) {
			return;
		}
		facility.invalidate();
	}
	
	protected static class HierarchyListener implements HierarchyEventListener {
		protected Log4j1HierarchyWatcher watcher;
		
		public HierarchyListener(Log4j1HierarchyWatcher watcher) {
			super();
			this.watcher = watcher;
		}
		
		@Override
		public void removeAppenderEvent(Category cat, Appender appender) {
			watcher.handleAppenderRemoved(cat, appender);
		}
		
		@Override
		public void addAppenderEvent(Category cat, Appender appender) {
			watcher.handleAppenderAdded(cat, appender);
		}
	}
	
	// XOR each character with a rotating five-value key
	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 14;
					break;
				case 1:
					key = 9;
					break;
				case 2:
					key = 104;
					break;
				case 3:
					key = 36;
					break;
				default:
					key = 98;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
