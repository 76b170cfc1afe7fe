/*
 * Base iterator for profile data that applies the run's row window before handing off to the
 * subclass. hasNext first skips the top rows once, then spends one unit of the row budget, then
 * calls doHasNext, which advances to the next record. Subclasses return that record from next().
 * Because hasNext advances the source, callers must call it exactly once before each next().
 */
package com.quatalix.edp.profile.dataprovider;

import com.quatalix.edp.profile.model.ProfileData;
import com.quatalix.edp.profile.parser.ArgumentsProperties;

import org.apache.log4j.Logger;

public abstract class AbstractProfileDataProvider<T extends ProfileData<?>>
		implements ProfileDataProvider<T> {

	private final Logger logger;
	private int skipTopRows;
	private int numRows;
	private boolean rowsSkipped = false;
	private ArgumentsProperties argumentProperties = null;

	public AbstractProfileDataProvider(ArgumentsProperties properties) {
		logger = Logger.getLogger(getClass());
		skipTopRows = properties.getSkipTopRows();
		numRows = properties.getNumRows();
		argumentProperties = properties;
	}

	/**
	 * This constructor leaves argumentProperties null.
	 */
	public AbstractProfileDataProvider(Logger logger, int skipTopRows, int numRows) {
		this.logger = logger;
		this.skipTopRows = skipTopRows;
		this.numRows = numRows;
	}

	@Override
	public boolean hasNext() {
		doSkipRows();

		// A numRows of -1 means no limit. With numRows 2, the first two calls reach doHasNext and
		// the third returns false.
		if (numRows != -1) {
			if (numRows > 0) {
				--numRows;
			} else {
				return false;
			}
		}

		return doHasNext();
	}

	/**
	 * Reads and discards up to skipTopRows records by calling doHasNext and stops early at end of
	 * input. rowsSkipped is set even after an early stop, so this runs only once.
	 */
	private void doSkipRows() {
		if (skipTopRows > 0 && !rowsSkipped) {

			getLogger().debug(
					"Skipping top " + getSkipTopRows() + " rows.");

			for (int i = 0; i < skipTopRows; i++) {
				boolean hasNext = doHasNext();
				if (!hasNext) {
					break;
				}
			}
			rowsSkipped = true;
		}
	}

	public abstract boolean doHasNext();

	public Logger getLogger() {
		return logger;
	}

	public int getSkipTopRows() {
		return skipTopRows;
	}

	public ArgumentsProperties getArgumentProperties() {
		return argumentProperties;
	}

	public void setArgumentProperties(ArgumentsProperties argumentProperties) {
		this.argumentProperties = argumentProperties;
	}

}
