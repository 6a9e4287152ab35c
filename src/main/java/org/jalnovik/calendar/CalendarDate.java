package org.jalnovik.calendar;

public class CalendarDate {
    @Override
    public String toString() {
        return "CalendarDate{" +
                "day=" + day +
                ", year=" + year +
                ", month=" + month +
                '}';
    }

    public int year;
    public int month;
    public int day;
    public FALG falg;
    public boolean isRead;

    public CalendarDate(int year, int month, int day, boolean isRead, FALG falg) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.isRead = isRead;
        this.falg = falg;
    }

    public FALG getFalg() {
        return falg;
    }

    public void setFalg(FALG falg) {
        this.falg = falg;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isRead() {
        return isRead;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CalendarDate that = (CalendarDate) o;
        if (year != that.year) return false;
        if (month != that.month) return false;
        if (day != that.day) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = year;
        result = 31 * result + month;
        result = 31 * result + day;
        return result;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public enum FALG {
        FALG_TOP, FALG_NEXT, FALG_CURRENT
    }
}
