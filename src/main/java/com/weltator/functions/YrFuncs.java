/*
 * Maps integer condition codes 1 to 23 to English labels, with several codes sharing a label: 5, 9
 * and 18 all give "Light rain".
 */
package com.weltator.functions;

public class YrFuncs {

	public String returnCond(int input) {
		// Any code without a case, including 0 and negative codes, returns "N/A".
		String output = "N/A";
		switch (input) {
		case 1:
			output = "Sunny";
			break;
		case 2:
			output = "Mostly Sunny";
			break;
		case 3:
			output = "Partly Cloudy";
			break;
		case 4:
			output = "Cloudy";
			break;
		case 5:
			output = "Light rain";
			break;
		case 6:
			output = "Chance of a Thunderstorm";
			break;
		case 7:
			output = "Sleet";
			break;
		case 8:
			output = "Light Snow";
			break;
		case 9:
			output = "Light rain";
			break;
		case 10:
			output = "Rain";
			break;
		case 11:
			output = "Scattered Thunderstorms";
			break;
		case 12:
			output = "Sleet";
			break;
		case 13:
			output = "Snow";
			break;
		case 14:
			output = "Snow Storm";
			break;
		case 15:
			output = "Fog";
			break;
		case 16:
			output = "Sunny";
			break;

		case 17:
			output = "Partly Cloudy";
			break;
		case 18:
			output = "Light rain";
			break;
		case 19:
			output = "Light Snow";
			break;
		// Codes 20, 21 and 23 all give "Storm", which differs from code 22's "Thunderstorm".
		case 20:
			output = "Storm";
			break;
		case 21:
			output = "Storm";
			break;
		case 22:
			output = "Thunderstorm";
			break;
		case 23:
			output = "Storm";
			break;
		}
		return output;
	}

}
