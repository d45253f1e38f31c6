/*
 * Six spinner selections, from incoming and outgoing through wifi, mobile and roaming data to
 * total.
 */
package cz.seltevex.callistics.datasource;

public enum DataManager$SpinnerType {
	INCOMING,
	OUTGOING,
	WIFI,
	MOBILE_DATA,
	ROAMING_DATA,
	TOTAL,		
}
