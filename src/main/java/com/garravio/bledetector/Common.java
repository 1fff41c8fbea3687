/*
 * Console print helper that skips null and prefixes each line with a marker.
 */
package com.garravio.bledetector;

public class Common {
	public static int FILTER_MAJOR;
	
	/**
	 * 测试打印函数
	 * @param string
	 */
	public static void println(String string){
		if(string == null)
			return;
		System.out.println("===>>> "+string);
	}

}
