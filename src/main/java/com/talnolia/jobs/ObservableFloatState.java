/*
 * Holds a progress value, a limit and a maximum for Observable observers. Each setter marks the
 * object as changed only when the value really differs. Observers hear nothing until some caller
 * invokes notifyObservers.
 */
package com.talnolia.jobs;

import java.util.Observable;

public class ObservableFloatState extends Observable {
	
	private float progress;
	private float limit;
	private float maxValue;
	
	public float getProgress() {
		return progress;
	}
	public float getMaxValue() {
		return maxValue;
	}
	public float getLimit() {
		return limit;
	}
	public void setProgress(float progress) {
		if(progress != this.progress) {
			this.progress = progress;
			setChanged();
		}
	}
	public void setMaxValue(float maxValue) {
		if(maxValue != this.maxValue) {
			this.maxValue = maxValue;
			setChanged();
		}
	}
	public void setLimit(float limit) {
		if(limit != this.limit) {
			this.limit = limit;
			setChanged();
		}
	}
	
	/**
	 * Never returns more than limit when limit is positive: with limit 10, by 2 gives 10 and by
	 * 0.5 gives 5.
	 */
	public float scaleLimit(float by) {
		return Math.min(limit, (limit * by));
	}
	public float divideLimit(float by) {
		return Math.min(limit, (limit / by));
	}

}
