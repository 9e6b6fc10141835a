package com.vellarex.haigou.ui.mybeilou;

public class BalanceBean {
    private String balance;
    private String exchangeTip;
    private int score;
    private int exchangeRate;
    private String refundBalance;
    private String transferBalance;

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getExchangeTip() {
        return exchangeTip;
    }

    public void setExchangeTip(String exchangeTip) {
        this.exchangeTip = exchangeTip;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExchangeRate(int exchangeRate) {
        this.exchangeRate = exchangeRate;
    }

    public void setRefundBalance(String refundBalance) {
        this.refundBalance = refundBalance;
    }

    public void setTransferBalance(String transferBalance) {
        this.transferBalance = transferBalance;
    }
}
