/*
 * Opens a cache store in the configured directory and starts a loader on it; stop halts the loader
 * before closing the store. Each failure is logged rather than thrown, so neither start nor stop
 * throws because of the store or loader.
 */
package de.torrito.cezanne;

import de.torrito.cezanne.config.CezanneConfig;
import de.torrito.cezanne.util.log.CezanneLogger;
import de.torrito.util.integrated.CodeGroup;

/**
 * Starts and stops the configured cache store and cache loader.
 * 
 */
@CodeGroup("cezanne-core")
public class CezanneLifecycle {

	protected static final CezanneLogger LOGGER = CezanneLogger.getLogger( CezanneLifecycle.class );
	
	protected CacheStore store;
	
	protected CacheLoader loader;
	
	/**
	 * Stops the lifecycle
	 */
	public void stop() {
		// The store is null until start reaches its construction, so stopping before start, or
		// after start found no directory, does nothing; a store whose open failed is still
		// non-null and gets closed.
		if( store == null ) return;
		LOGGER.info(this, STOPPING_MESSAGE);
		// The loader is stopped first because it was built on the store, and any Throwable is only
		// logged so the close below still runs.
		if( loader != null ) {
			try {
				loader.stop();
				LOGGER.info(this, LOADER_STOPPED_MESSAGE);
			} catch( Throwable throwable ) {
				LOGGER.warnAndDebug(this, LOADER_STOP_FAILED_MESSAGE, throwable);
			}
		}
		try {
			store.close();
			LOGGER.info(this, STORE_CLOSED_MESSAGE);
		} catch( Exception exception ) {
			LOGGER.warnAndDebug(this, STORE_CLOSE_FAILED_MESSAGE, exception);
		}
	}
	
	/**
	 * Starts the lifecycle with the given config
	 */
	public void start( CezanneConfig config ) {
		String cacheDir = config.getCacheSettings().getDirectory();
		// Without a cache directory neither store nor loader is created.
		if( cacheDir == null ) return;
		LOGGER.info(this, STARTING_MESSAGE, cacheDir);
		try {
			store = new CacheStore( cacheDir );
			store.open(STORE_NAME);
			LOGGER.info(this, STORE_OPENED_MESSAGE);
		} catch( Exception exception ) {
			LOGGER.warnAndDebug(this, STORE_OPEN_FAILED_MESSAGE, exception);
			// Returning here leaves the loader null, so no loader starts on a store that failed to
			// open.
			return;
		}
		try {
			loader = new CacheLoader( store ); 
			loader.start();
			LOGGER.info(this, LOADER_STARTED_MESSAGE);
		} catch( Throwable throwable ) {
			LOGGER.warnAndDebug(this, LOADER_START_FAILED_MESSAGE, throwable);
		}
	}
	
	/**
	 * Each constant below takes its text by fixed index, so reordering this array changes which
	 * text each one gets.
	 */
	private static final String[] messages = { "", "", "", "", "", "", "", "", "", "", "" };
	private static final String STOPPING_MESSAGE = messages[0];
	private static final String LOADER_STOP_FAILED_MESSAGE = messages[1];
	private static final String LOADER_STOPPED_MESSAGE = messages[2];
	private static final String STORE_CLOSED_MESSAGE = messages[3];
	private static final String STORE_CLOSE_FAILED_MESSAGE = messages[4];
	private static final String LOADER_STARTED_MESSAGE = messages[5];
	private static final String LOADER_START_FAILED_MESSAGE = messages[6];
	private static final String STARTING_MESSAGE = messages[7];
	private static final String STORE_NAME = messages[8];
	private static final String STORE_OPEN_FAILED_MESSAGE = messages[9];
	private static final String STORE_OPENED_MESSAGE = messages[10];
	
}
