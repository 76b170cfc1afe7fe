package com.quatalix.edp.profile.worker;

import com.quatalix.edp.profile.field.FieldProfile;
import com.quatalix.edp.profile.model.ProfileData;

import java.util.Map;
import java.util.concurrent.BlockingQueue;

import org.apache.log4j.Logger;

/**
 * Base consumer loop shared by all workers. Subclasses only supply process(); taking items, the
 * stop checks and the stopped status live here.
 */
public abstract class AbstractWorker<T extends ProfileData<?>> implements
		ProfileWorker<T> {

	private Logger logger = Logger.getLogger(getClass());

	/**
	 * The field profiles this worker feeds. All resulting profile operations
	 * made upon row data will be pushed into these profiles.
	 */
	private final Map<Long, FieldProfile> profiles;

	/**
	 * Queue shared between the producer and this consumer (worker). Each item
	 * put on the queue is taken and processed by a worker. The queue is thread
	 * safe, hence would not require manual synchronisation.
	 */
	private final BlockingQueue<T> queueData;

	/**
	 * Flag to indicate whether the worker should stop or not. Note - this is
	 * not a guarantee. The flag is only evaluated before taking the next item,
	 * so a worker waiting in {@link BlockingQueue#take()} would not see it
	 * until another item arrives or the thread is interrupted.
	 */
	private volatile boolean shutdown = false;

	/**
	 * Flag to indicate the status of this worker.
	 */
	private volatile boolean isStopped = false;

	/**
	 * Stores the map and the queue as given, so the producer keeps feeding the same queue and
	 * callers read results from the same profiles.
	 */
	public AbstractWorker(final Map<Long, FieldProfile> profiles,
			final BlockingQueue<T> queueData) {
		this.profiles = profiles;
		this.queueData = queueData;
	}

	/**
	 * Takes items from the {@link #queueData queueData} and delegates each to
	 * {@link #process(ProfileData)} until a shutdown is requested, a shutdown
	 * signal item is taken or the thread is interrupted.
	 */
	@Override
	public void run() {
		T item = null;
		try {
			// Shutdown is checked before take(), so no item is taken once it is requested. take()
			// blocks until an item arrives. A shutdown-signal item ends the loop without being
			// processed.
			while (!(shutdown) && !(item = queueData.take()).isShutDownSignal()) {
				// Get the value and profile.
				process(item);
			}
		} catch (InterruptedException e) {
			// Printing to console for possible debug.
			e.printStackTrace();
		}
		// Reached both on a normal end and after an interrupt, so callers see true in either case.
		isStopped = true;
	}

	/**
	 * Requests this worker to stop. Items still on the queue are not drained
	 * by this class; the worker stops before taking its next item.
	 */
	@Override
	public void shutDown() {
		shutdown = true;
	}

	/**
	 * Exposed for sub classes that need the field profile details.
	 *
	 * @return map of profiles for a structure.
	 */
	protected Map<Long, FieldProfile> getProfiles() {
		return profiles;
	}

	/**
	 * Exposed for sub classes that need access to the queued data.
	 *
	 * @return queue that represents the data elements not yet processed.
	 */
	protected BlockingQueue<T> getQueueData() {
		return queueData;
	}

	/**
	 * Exposed as query method to the client object to get to know the worker
	 * status. By default it is false and becomes true only when the worker
	 * stops due to conditions described in {@link #run()}.
	 */
	@Override
	public boolean isStopped() {
		return isStopped;
	}

	public void setLogger(final Logger logger) {
		this.logger = logger;
	}

	public Logger getLogger() {
		return logger;
	}
}
