package com.talnolia.jobs;

import java.util.HashMap;
import java.util.Map;

/**
 * 注册表信息
 * 
 */
public class ActivityRegistry {
	
    /**
     * 全局统一使用的注册表
     */
    public static Map<String, BaseActivity> activities = new HashMap<String, BaseActivity>();;

}
