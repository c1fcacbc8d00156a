/*
 * Static lookups that turn numbers into display text: returnCond maps a forecast symbol number to
 * a condition phrase, and getWeek maps a day number to a short weekday name.
 */
package com.weltator.YR;

public class YrFuncs {
	
	
	public static String returnCond(int i){
		// Any number outside 1 to 23 keeps "N/A".
		String cond = "N/A";
		switch(i){
		case (1):cond = "Sunny";break;
		case (2):cond = "Mostly Sunny";break;
		case (3):cond = "Partly Cloudy";break;
		case (4):cond = "Cloudy";break;
		case (5):cond = "Light rain";break;
		case (6):cond = "Chance of a Thunderstorm";break;
		case (7):cond = "Sleet";break;
		case (8):cond = "Light Snow";break;
		case (9):cond = "Light rain";break;
		case (10):cond = "Rain";break;
		case (11):cond = "Scattered Thunderstorms";break;
		case (12):cond = "Sleet";break;
		case (13):cond = "Snow";break;
		case(14):cond = "Snow Storm";break;
		case (15):cond = "Fog";break;
		case (16):cond = "Sunny";break;
		case (17):cond = "Partly Cloudy";break;
		case (18):cond = "Light rain";break;
		case (19):cond = "Light Snow";break;
		case (20):cond = "Storm";break;
		case(21):cond = "Storm";break;
		case(22):cond = "Thunderstorm";break;
		case (23):cond = "Storm";break;
		}
		return  cond;

	}
	
	public static String getWeek(int i){
		
		String ret = "N/A";
		// Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, and 7 % 7 = 0, so Saturday
		// reaches "Sat" through case 0. A negative argument gives a negative remainder and returns
		// "N/A".
		switch(i%7){
		case 0:ret = "Sat";break;
		case 1:ret = "Sun";break;
		case 2:ret = "Mon";break;
		case 3:ret = "Tue";break;
		case 4:ret = "Wed";break;
		case 5:ret = "Thur";break;
		case 6:ret = "Fri";break;
		case 7:ret = "Sat";break;
		}
		return ret;
	}

}
