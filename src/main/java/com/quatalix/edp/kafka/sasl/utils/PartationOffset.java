/*
 * Mutable holder for a starting and ending offset, both zero until set, where getEndigOffset and
 * setEndigOffset read and write the ending offset.
 */
package com.quatalix.edp.kafka.sasl.utils;

/** holds startingOffset and endingOffset */
public class PartationOffset {

  private long startingOffset;
  private long endingOffset;

  public long getStartingOffset() {
    return startingOffset;
  }

  public void setStartingOffset(long startingOffset) {
    this.startingOffset = startingOffset;
  }

  public long getEndigOffset() {
    return endingOffset;
  }

  public void setEndigOffset(long endigOffset) {
    this.endingOffset = endigOffset;
  }
}
