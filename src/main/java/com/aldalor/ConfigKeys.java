/*
 * Holds 41 configuration keys and three message strings, each computed once from StringDecoder
 * during class initialisation. The two static methods fill a caller's Map with one value for every
 * key and return that same map, so the calls can be chained. Both methods write the same 41 keys,
 * so whichever runs last decides every entry.
 */
package com.aldalor;

import java.util.Map;

public class ConfigKeys
{

	/**
	 * Static finals are initialised in declaration order the first time the class is used. If
	 * StringDecoder throws here, the class fails to initialise and each later use fails too.
	 */
	protected static final String configKey1 = StringDecoder.decodeString("");
	
	
	protected static final String configKey2 = StringDecoder.decodeString("");
	
	
	protected static final String configKey3 = StringDecoder.decodeString("");
	
	
	protected static final String configKey4 = StringDecoder.decodeString("");
	
	
	protected static final String configKey5 = StringDecoder.decodeString("");
	
	
	protected static final String configKey6 = StringDecoder.decodeString("");
	
	
	protected static final String configKey7 = StringDecoder.decodeString("");
	
	
	protected static final String configKey8 = StringDecoder.decodeString("");
	
	
	protected static final String configKey9 = StringDecoder.decodeString("");
	
	
	/**
	 * Some keys are public and the rest protected, so code outside the package can read only the
	 * public ones.
	 */
	public static final String configKey10 = StringDecoder.decodeString("");
	
	
	public static final String configKey11 = StringDecoder.decodeString("");
	
	
	public static final String configKey12 = StringDecoder.decodeString("");
	
	
	public static final String configKey13 = StringDecoder.decodeString("");
	
	
	protected static final String configKey14 = StringDecoder.decodeString("");
	
	
	protected static final String configKey15 = StringDecoder.decodeString("");
	
	
	protected static final String configKey16 = StringDecoder.decodeString("");
	
	
	public static final String configKey17 = StringDecoder.decodeString("");
	
	
	protected static final String configKey18 = StringDecoder.decodeString("");
	
	
	protected static final String configKey19 = StringDecoder.decodeString("");
	
	
	public static final String configKey20 = StringDecoder.decodeString("");
	
	
	public static final String configKey21 = StringDecoder.decodeString("");
	
	
	public static final String configKey22 = StringDecoder.decodeString("");
	
	
	public static final String configKey23 = StringDecoder.decodeString("");
	
	
	public static final String configKey24 = StringDecoder.decodeString("");
	
	
	protected static final String configKey25 = StringDecoder.decodeString("");
	
	
	public static final String configKey26 = StringDecoder.decodeString("");
	
	
	protected static final String configKey27 = StringDecoder.decodeString("");
	
	
	protected static final String configKey28 = StringDecoder.decodeString("");
	
	
	protected static final String configKey29 = StringDecoder.decodeString("");
	
	
	protected static final String configKey30 = StringDecoder.decodeString("");
	
	
	protected static final String configKey31 = StringDecoder.decodeString("");
	
	
	protected static final String configKey32 = StringDecoder.decodeString("");
	
	
	protected static final String configKey33 = StringDecoder.decodeString("");
	
	
	protected static final String configKey34 = StringDecoder.decodeString("");
	
	
	public static final String configKey35 = StringDecoder.decodeString("");
	
	
	protected static final String configKey36 = StringDecoder.decodeString("");
	
	
	protected static final String configKey37 = StringDecoder.decodeString("");
	
	
	protected static final String configKey38 = StringDecoder.decodeString("");
	
	
	protected static final String configKey39 = StringDecoder.decodeString("");
	
	
	protected static final String configKey40 = StringDecoder.decodeString("");
	
	
	protected static final String configKey41 = StringDecoder.decodeString("");
	
	
	/**
	 * These three strings are not written by either put method; they are used as text elsewhere.
	 */
	protected static final String downloadStarting = StringDecoder.decodeString("");
	
	
	protected static final String updatePointsFailed = StringDecoder.decodeString("");
	
	
	protected static final String downloadTicker = StringDecoder.decodeString("");
	
	
	/**
     * 向map写入每个配置项的默认值
     */
	protected static Map putDefaults(Map map) {
		
		// The Map is raw, so any Map works. A null map throws at this first put. Map.put replaces
		// a value already stored under a key, so existing entries for these keys are overwritten.
		map.put(configKey1 , StringDecoder.decodeString(""));
		map.put(configKey2 , StringDecoder.decodeString(""));
		map.put(configKey3 , StringDecoder.decodeString(""));
		map.put(configKey4 , StringDecoder.decodeString(""));
		map.put(configKey5 , StringDecoder.decodeString(""));
		map.put(configKey6 , StringDecoder.decodeString(""));
		map.put(configKey7 , StringDecoder.decodeString(""));
		map.put(configKey8 , StringDecoder.decodeString(""));
		map.put(configKey9 , StringDecoder.decodeString(""));
		map.put(configKey10 , StringDecoder.decodeString(""));
		map.put(configKey11 , StringDecoder.decodeString(""));
		map.put(configKey12 , StringDecoder.decodeString(""));
		map.put(configKey13 , StringDecoder.decodeString(""));
		map.put(configKey14 , StringDecoder.decodeString(""));
		map.put(configKey15 , StringDecoder.decodeString(""));
		map.put(configKey16 , StringDecoder.decodeString(""));
		map.put(configKey17 , StringDecoder.decodeString(""));
		map.put(configKey18 , StringDecoder.decodeString(""));
		map.put(configKey19 , StringDecoder.decodeString(""));
		map.put(configKey20 , StringDecoder.decodeString(""));
		map.put(configKey21 , StringDecoder.decodeString(""));
		map.put(configKey22 , StringDecoder.decodeString(""));
		map.put(configKey23 , StringDecoder.decodeString(""));
		map.put(configKey24 , StringDecoder.decodeString(""));
		map.put(configKey25 , StringDecoder.decodeString(""));
		map.put(configKey26 , StringDecoder.decodeString(""));
		map.put(configKey27 , StringDecoder.decodeString(""));
		map.put(configKey28 , StringDecoder.decodeString(""));
		map.put(configKey29 , StringDecoder.decodeString(""));
		map.put(configKey30 , StringDecoder.decodeString(""));
		map.put(configKey31 , StringDecoder.decodeString(""));
		map.put(configKey32 , StringDecoder.decodeString(""));
		map.put(configKey33 , StringDecoder.decodeString(""));
		map.put(configKey34 , StringDecoder.decodeString(""));
		map.put(configKey35 , StringDecoder.decodeString(""));
		map.put(configKey36 , StringDecoder.decodeString(""));
		map.put(configKey37 , StringDecoder.decodeString(""));
		map.put(configKey38 , StringDecoder.decodeString(""));
		map.put(configKey39 , StringDecoder.decodeString(""));
		map.put(configKey40 , StringDecoder.decodeString(""));
		map.put(configKey41 , StringDecoder.decodeString(""));
		// The argument itself is returned, not a copy.
		return map;
	}
	
	
	/**
     * 向map写入每个配置项的另一组默认值
     */
	protected static Map putFallbackDefaults(Map map)
	{
		// The same keys as putDefaults in the same order, so calling this afterwards replaces all
		// 41 of its values.
		map.put(configKey1 , StringDecoder.decodeString(""));
		map.put(configKey2 , StringDecoder.decodeString(""));
		map.put(configKey3 , StringDecoder.decodeString(""));
		map.put(configKey4 , StringDecoder.decodeString(""));
		map.put(configKey5 , StringDecoder.decodeString(""));
		map.put(configKey6 , StringDecoder.decodeString(""));
		map.put(configKey7 , StringDecoder.decodeString(""));
		map.put(configKey8 , StringDecoder.decodeString(""));
		map.put(configKey9 , StringDecoder.decodeString(""));
		map.put(configKey10 , StringDecoder.decodeString(""));
		map.put(configKey11 , StringDecoder.decodeString(""));
		map.put(configKey12 , StringDecoder.decodeString(""));
		map.put(configKey13 , StringDecoder.decodeString(""));
		map.put(configKey14 , StringDecoder.decodeString(""));
		map.put(configKey15 , StringDecoder.decodeString(""));
		map.put(configKey16 , StringDecoder.decodeString(""));
		map.put(configKey17 , StringDecoder.decodeString(""));
		map.put(configKey18 , StringDecoder.decodeString(""));
		map.put(configKey19 , StringDecoder.decodeString(""));
		map.put(configKey20 , StringDecoder.decodeString(""));
		map.put(configKey21 , StringDecoder.decodeString(""));
		map.put(configKey22 , StringDecoder.decodeString(""));
		map.put(configKey23 , StringDecoder.decodeString(""));
		map.put(configKey24 , StringDecoder.decodeString(""));
		map.put(configKey25 , StringDecoder.decodeString(""));
		map.put(configKey26 , StringDecoder.decodeString(""));
		map.put(configKey27 , StringDecoder.decodeString(""));
		map.put(configKey28 , StringDecoder.decodeString(""));
		map.put(configKey29 , StringDecoder.decodeString(""));
		map.put(configKey30 , StringDecoder.decodeString(""));
		map.put(configKey31 , StringDecoder.decodeString(""));
		map.put(configKey32 , StringDecoder.decodeString(""));
		map.put(configKey33 , StringDecoder.decodeString(""));
		map.put(configKey34 , StringDecoder.decodeString(""));
		map.put(configKey35 , StringDecoder.decodeString(""));
		map.put(configKey36 , StringDecoder.decodeString(""));
		map.put(configKey37 , StringDecoder.decodeString(""));
		map.put(configKey38 , StringDecoder.decodeString(""));
		map.put(configKey39 , StringDecoder.decodeString(""));
		map.put(configKey40 , StringDecoder.decodeString(""));
		map.put(configKey41 , StringDecoder.decodeString(""));
		// As in putDefaults, the caller's map is filled in place and returned.
		return map;
	}
}
