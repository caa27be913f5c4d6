package com.brivetor.countdownplus.api.models.response;

/**
 * A calendar date without time or zone, as sent for holidays. observed holds the date the
 * holiday is observed on when that differs from the actual date, and is null otherwise.
 */
public class ApiCivilDate {

    private int year;

    private int month;

    private int day;

    private ApiCivilDate observed;

    public int getDay() {
        return day;
    }

    public int getMonth() {
        return month;
    }

    public ApiCivilDate getObserved() {
        return observed;
    }

    public int getYear() {
        return year;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setObserved(ApiCivilDate observed) {
        this.observed = observed;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
