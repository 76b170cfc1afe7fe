package com.quatalix.edp.db.model.common;

import lombok.Getter;
import lombok.Setter;

/**
 * A titled pair of queries: per-day values (newest first) and per-day values over two weeks
 * (oldest first), read by DbCommon.getSummaryData.
 */
@Getter
@Setter
public class Summary {

    private String title;

    private String dayQuery;

    private String weekQuery;
}
