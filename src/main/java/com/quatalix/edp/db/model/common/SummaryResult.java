package com.quatalix.edp.db.model.common;

import lombok.Getter;
import lombok.Setter;

/**
 * A dashboard summary: a value for the current and the previous day, week, month, quarter and
 * year, with the names of the periods where they are known.
 */
@Getter
@Setter
public class SummaryResult {

    private String title;

    private String currentDayName;
    private String yesterdayName;
    private String currentWeekName;
    private String lastWeekName;

    private Double currentDay;
    private Double yesterday;
    private Double currentWeek;
    private Double lastWeek;
    private Double currentMonth;
    private Double lastMonth;
    private Double currentQuarter;
    private Double lastQuarter;
    private Double currentYear;
    private Double lastYear;
}
