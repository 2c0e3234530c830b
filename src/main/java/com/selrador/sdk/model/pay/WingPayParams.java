/*
 * Carries one payment request between screens: the PayParams sent for the order, the order id, and
 * the channel data filled in from the server's reply, with plain accessors and a multi-line
 * toString.
 */
package com.selrador.sdk.model.pay;

import com.selrador.sdk.model.sdk.PayParams;

import java.util.List;

public class WingPayParams {

  public PayParams payParams;
  public String orderId;
  /**
   * Holds the server's payChannel JSON object as text; payChannels lists that object's keys, and
   * WingActivity sets both together when the pay state is 1.
   */
  public String payChannel;
  public List<String> payChannels;

  public String getOrderId() {
    return orderId;
  }

  public String getPayChannel() {
    return payChannel;
  }

  public List<String> getPayChannels() {
    return payChannels;
  }

  public PayParams getPayParams() {
    return payParams;
  }

  public void setOrderId(String orderId) {
    this.orderId = orderId;
  }

  public void setPayChannel(String payChannel) {
    this.payChannel = payChannel;
  }

  public void setPayChannels(List<String> payChannels) {
    this.payChannels = payChannels;
  }

  public void setPayParams(PayParams payParams) {
    this.payParams = payParams;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("WingPayParams{");
    sb.append("\npayParams=").append(payParams);
    sb.append('\n');
    sb.append(", orderId='").append(orderId).append('\n');
    sb.append(", payChannel=").append(payChannel);
    sb.append('\n');
    sb.append(", payChannels=").append(payChannels);
    sb.append('\n');
    sb.append('}');
    return sb.toString();
  }
}
