/*
 * A mutable holder for one sales deal that keeps every attribute as a String, including the amount
 * and both dates, so nothing is parsed or formatted here.
 */
package com.freshchat.agent.android.model.freshsales;

public class FCDeal {

    /**
     * amount is text, not a number, so any arithmetic or currency handling must parse it first.
     */
    private String amount;
    /**
     * Both dates are raw strings in whatever format the caller sets.
     */
    private String closedDate;
    private String expectedClosedDate;
    private String name;
    private String salesAccountName;
    private String stage;

    public String getAmount() {
        return amount;
    }

    public String getClosedDate() {
        return closedDate;
    }

    public String getExpectedClosedDate() {
        return expectedClosedDate;
    }

    public String getName() {
        return name;
    }

    public String getSalesAccountName() {
        return salesAccountName;
    }

    public String getStage() {
        return stage;
    }

    public void setAmount(final String amount) {
        this.amount = amount;
    }

    public void setClosedDate(final String closedDate) {
        this.closedDate = closedDate;
    }

    public void setExpectedClosedDate(final String expectedClosedDate) {
        this.expectedClosedDate = expectedClosedDate;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSalesAccountName(final String salesAccountName) {
        this.salesAccountName = salesAccountName;
    }

    public void setStage(final String stage) {
        this.stage = stage;
    }
}
