package com.ixbetia.huangshi3exp.domain;

import java.util.List;

/*
索引
tipt:穿衣指数
des:建议
status: 0正常,其他不正正常
 */
public class WeatherDomain {
	public String error;
	public String status;
	public String date;

	public List<WeatherResult> results;

	/**
	 * These are non-static inner classes. Each WeatherResult, WeatherDetail or WeatherIndex built
	 * by hand needs an enclosing WeatherDomain.
	 */
	public class WeatherResult {
		// 日期
		public List<WeatherDetail> weather_data;
		// 索引
		public List<WeatherIndex> index;
		// 城市
		public String currentCity;
		// Pm2.5指数
		public String pm25;
	}

	// 天气
	public class WeatherDetail {// 0 dayPictureUrl 1 nightPictureUrl 2 weather
		// 3 wind 4 temperature 5 date
		public String date;

		public String dayPictureUrl;
		public String nightPictureUrl;
		public String weather;
		public String wind;
		public String temperature;
	}

	// 索引
	public class WeatherIndex {
		public String tipt;
		public String des;
		public String title;
		public String zs;

	}
}
