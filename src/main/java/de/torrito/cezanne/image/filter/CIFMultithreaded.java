package de.torrito.cezanne.image.filter;

import de.torrito.cezanne.image.CezanneProducedImage;
import de.torrito.util.integrated.CodeGroup;
import de.torrito.util.integrated.ReflectionTarget;

/**
 * Special abstract implementation of a
 * {@link de.torrito.cezanne.image.CezanneImageFilter} which allows
 * filtering using multiple threads.
 * @param <P> the type which is used as parent class for the parameters;
 *      this defines which information about the current image and its source
 *      is allowed to be used during processing without disabling caching.
 */
@ReflectionTarget
@CodeGroup("cezanne-core")
public abstract class CIFMultithreaded<P extends CIFAbstract.FilterRunParameters>
		extends CIFAbstract<P> {

	/**
	 * Count of worker threads to use. Will be 0 until initialized.
	 */
	protected static int threadCount = 0;

	/**
	 * Array of available worker threads, or null if the initialization
	 * is not yet finished or if only one worker is available.
	 */
	protected static Worker[] workers = null;

	/**
	 * Worker which is currently waiting for being processed by the main
	 * thread again.
	 *
	 * @see #submitWorker(Worker)
	 */
	protected Worker pendingWorker = null;

	/**
	 * {@inheritDoc}
	 * <p>Implementation detail: this calls
	 * {@link #filter(int, de.torrito.cezanne.image.filter.CIFAbstract.FilterRunParameters, int)}
	 * either once for each pixel of the image or multithreaded. Make
	 * sure that your filter does not produce incorrect results if this
	 * is run multithreaded, and, more importantly, make sure it doesn't
	 * crash if concurrently accessed.
	 */
	@Override
	protected void filterImage(CezanneProducedImage image,
			int[] sourcePixels, int[] targetPixels, int width, int height) {
		boolean filterDone = false;
		P p = (P)image.getSource();
		if(isMultithreaded(p)) {
			// initialize threads if necessary
			int pixelCount = sourcePixels.length;
			int usedThreadCount;
			Worker[] usedWorkers;
			synchronized(CIFMultithreaded.class) {
				if(threadCount == 0) {
					int processors = Runtime.getRuntime().availableProcessors();
					if(processors > 2) {
						threadCount = 3 * processors / 4;
					} else if(processors > 1) {
						threadCount = processors;
					} else {
						threadCount = 1;
					}
				}
				if(threadCount > 1 && workers == null) {
					workers = new Worker[threadCount];
					for(int i = 0; i < workers.length; i++) {
						Worker worker = new Worker();
						worker.start();
						workers[i] = worker;
					}
				}
				usedThreadCount = pixelCount > 5000 ? threadCount : 1;
				usedWorkers = workers;
			}
			if(usedThreadCount > 1 && usedWorkers != null) {
				// the workers are shared by all filters: one run uses them at a time
				synchronized(usedWorkers) {
					for(Worker w : usedWorkers) {
						w.attach(this, p.replicateForThread());
					}
					try {
						synchronized(this) {
							int begin = 0;
							int unfinishedWorkerCount = 0;
							for(Worker w : usedWorkers) {
								begin += w.loadBuffer(sourcePixels, begin, pixelCount - begin);
								unfinishedWorkerCount++;
								if(begin == pixelCount) {
									break;
								}
							}
							while(unfinishedWorkerCount > 0) {
								if(pendingWorker == null) {
									try {
										wait();
									} catch(InterruptedException ex) {
									}
								} else {
									pendingWorker.copyResult(targetPixels);
									if(begin != pixelCount) {
										begin += pendingWorker.loadBuffer(sourcePixels, begin,
												pixelCount - begin);
									} else {
										unfinishedWorkerCount--; // worker is finished
									}
									pendingWorker = null;
									notifyAll();
								}
							}
						}
					} finally {
						for(Worker w : usedWorkers) {
							w.detach();
						}
					}
				}
				filterDone = true;
			}
		}
		if(!filterDone) {
			super.filterImage(image, sourcePixels, targetPixels, width, height);
		}
	}

	/**
	 * Submits the given worker to the main thread loop so that the data is
	 * copied into the destination array. Used by {@link Worker} to tell
	 * the main thread that it has finished processing.
	 *
	 * @param worker the worker whose data should be copied into the
	 *      destination array
	 */
	protected synchronized void submitWorker(Worker worker) {
		while(pendingWorker != null) {
			try {
				wait();
			} catch(InterruptedException ex) {
			}
		}
		pendingWorker = worker;
		notifyAll();
	}

	/**
	 * Returns whether multithreading should be used. The default implementation
	 * always returns false.
	 * @param p the parameters, which can be queried for the input image
	 *      in case the decision should depend on the size of the image that
	 *      has to be filtered.
	 */
	protected boolean isMultithreaded(P p) {
		return false;
	}

	//--------------------------------------------------------- classes

	/**
	 * Utility class for multithreaded processing.
	 */
	protected static class Worker extends Thread {

		/**
		 * Size of buffer to copy.
		 */
		protected static final int BUFFER_SIZE = 5000;

		/**
		 * Count of created worker instances.
		 */
		protected static int threadCounter = 0;

		/**
		 * The owner of this worker, or null if this worker is not in use.
		 */
		protected CIFMultithreaded<?> owner;

		/**
		 * The parameters of the owner, or null if this worker is not in use.
		 */
		protected FilterRunParameters runParameters;

		/**
		 * The buffer in which the subset of pixels is stored.
		 */
		protected int[] buffer;

		/**
		 * The offset of the subset of pixels, or 0 if this worker is not
		 * in use.
		 */
		protected int offset;

		/**
		 * The count of pixels which have to be processed in this worker
		 * instance.
		 */
		protected int count;

		/**
		 * true if a buffer is already loaded and the worker is ready to start.
		 */
		protected boolean hasWork;

		/**
		 * Prefix of the worker thread names.
		 */
		private static final String THREAD_NAME_PREFIX = decode("");

		/**
		 * Creates a new worker instance.
		 */
		public Worker() {
			super(THREAD_NAME_PREFIX + nextThreadIndex());
			setDaemon(true); // allow VM to shut down
			buffer = new int[BUFFER_SIZE];
		}

		/**
		 * Returns and increases the thread name index counter.
		 */
		protected static synchronized int nextThreadIndex() {
			return threadCounter++;
		}

		/**
		 * Loads work from the specified array into the internal buffer.
		 *
		 * @param src the source array
		 * @param offset the offset of the current subset
		 * @param maxLength the maximum length to copy, may exceed internal
		 *      buffer length
		 * @return the count of pixels that have been loaded, or 0 if there
		 *      was nothing to load.
		 */
		public synchronized int loadBuffer(int[] src, int offset, int maxLength) {
			count = Math.min(maxLength, buffer.length);
			if(count == 0) {
				return 0;
			}
			this.offset = offset;
			System.arraycopy(src, offset, buffer, 0, count);
			hasWork = true;
			notifyAll();
			return count;
		}

		/**
		 * Copies the result of the filter operation of this worker thread
		 * into the specified target array. Has to be synchronized with the
		 * main loop to avoid illegal values in the array.
		 * <p>Note: only call if {@link #submitWorker(Worker)} was called
		 * by this instance.
		 */
		public synchronized void copyResult(int[] dst) {
			System.arraycopy(buffer, 0, dst, offset, count);
			offset = 0;
			count = 0;
		}

		/**
		 * Filter loop. Loads work from buffer array and writes the filtered
		 * results into that array.
		 */
		@Override
		public synchronized void run() {
			while(true) {
				if(!hasWork) {
					try {
						wait();
						continue;
					} catch(InterruptedException ex) {
						continue;
					}
				}
				int i;
				int o = offset;
				int[] buf = buffer;
				CIFMultithreaded currentOwner = owner;
				FilterRunParameters p = runParameters;
				for(i = 0; i < count; i++) {
					buf[i] = currentOwner.filterPixel(buf[i], p, o++);
				}
				hasWork = false;
				owner.submitWorker(this);
			}
		}

		/**
		 * Attaches this worker to the specified filter and the given
		 * parameters.
		 */
		public synchronized void attach(CIFMultithreaded<?> owner,
				FilterRunParameters runParameters) {
			this.owner = owner;
			this.runParameters = runParameters;
		}

		/**
		 * Detaches this worker from any filter and parameters.
		 */
		public synchronized void detach() {
			this.owner = null;
			this.runParameters = null;
		}

		/**
		 * Decodes a string constant.
		 */
		private static String decode(String s) {
			char[] cs = s.toCharArray();
			for(int i = 0; i < cs.length; i++) {
				int key;
				switch(i % 5) {
					case 0:
						key = 12;
						break;
					case 1:
						key = 64;
						break;
					case 2:
						key = 41;
						break;
					case 3:
						key = 32;
						break;
					default:
						key = 66;
						break;
				}
				cs[i] = (char)(cs[i] ^ key);
			}
			return new String(cs).intern();
		}
	}
}
