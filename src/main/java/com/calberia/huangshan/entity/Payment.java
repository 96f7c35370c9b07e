/*
 * Holds one payment option, with its type code, display name and selected flag, and supplies the
 * fixed list of options the app offers.
 */
package com.calberia.huangshan.entity;

import java.util.ArrayList;

public class Payment {

	//type 0银联 1微信 2支付宝 3三方微信
	private int type;
	private String payName;
	
	private boolean isSelected;
	
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}

	public String getPayName() {
		return payName;
	}
	public void setPayName(String payName) {
		this.payName = payName;
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	
	/**
	 * Named values for the type field; getPayments uses the literals 1 and 2, which equal WX_PAY
	 * and ALI_PAY.
	 */
	public static class Type{
		public static final int UNION_PAY = 0;
		public static final int WX_PAY = 1;
		public static final int ALI_PAY = 2;
		public static final int THIRD_WX_PAY = 3;
	}
	
	/**
	 * Returns a fresh list on each call: the WX_PAY option, selected by default, then the ALI_PAY
	 * option.
	 */
	public static ArrayList<Payment> getPayments(){
		ArrayList<Payment> payments = new ArrayList<Payment>();
		
		Payment payment = new Payment();
		payment.setPayName("微信支付");
		payment.setType(1);
		payment.setSelected(true);
		payments.add(payment);
		
		payment = new Payment();
		payment.setPayName("支付宝");
		payment.setType(2);
		payments.add(payment);
		
		return payments;
	}
}
