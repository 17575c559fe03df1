/*
 * Describes one comment or like that others left on the user's class-circle posts, and turns a
 * server reply into a list of them. getListByJsonArrayStr reads data.gradeCircles, lets Gson fill
 * the string fields by name, then splits each comma-separated path into pathList. pathList is
 * created empty by the field initializer, which Gson runs through the implicit no-arg constructor,
 * so the split can append to it directly.
 */
package com.telvefen.app.model.bean;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telvefen.app.common.util.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 别人对我的班级圈动态的评论和点赞
public class LatestNews_Comment_Bean
{
	private String type;
	private String content;
	private String userName;
	private String userLogo;
	private String newsContent;
	private String path;
	private String createTime;
	private String circleId;
	private String userId;
	private ArrayList<String> pathList = new ArrayList<String>(); // 由 path 拆分

	// 解析 data.gradeCircles，逗号分隔的 path 拆进 pathList
	public static ArrayList<LatestNews_Comment_Bean> getListByJsonArrayStr(JSONObject resultJson) throws JSONException
	{
		// getJSONObject and getJSONArray throw JSONException if data or gradeCircles is missing,
		// so such a reply fails the whole call instead of giving an empty list.
		JSONArray jsonArray = resultJson.getJSONObject("data").getJSONArray("gradeCircles");
		// The anonymous TypeToken subclass keeps the generic element type at run time, so Gson
		// builds LatestNews_Comment_Bean objects rather than maps; an empty array gives an empty
		// list.
		ArrayList<LatestNews_Comment_Bean> list = new Gson().fromJson(jsonArray.toString(),
				new TypeToken<ArrayList<LatestNews_Comment_Bean>>() {}.getType());
		for (LatestNews_Comment_Bean bean : list)
		{
			// When DataUtil.isnotnull rejects path, the bean keeps its empty pathList.
			if (DataUtil.isnotnull(bean.getPath()))
			{
				// split keeps order and drops trailing empty strings, e.g. "a.jpg,b.jpg," gives
				// a.jpg and b.jpg; a path without commas becomes a single entry.
				for (String p : bean.getPath().split(","))
				{
					bean.getPathList().add(p);
				}
			}
		}
		return list;
	}

	public String getType()
	{
		return type;
	}
	public void setType(String type)
	{
		this.type = type;
	}
	public String getContent()
	{
		return content;
	}
	public void setContent(String content)
	{
		this.content = content;
	}
	public String getUserName()
	{
		return userName;
	}
	public void setUserName(String userName)
	{
		this.userName = userName;
	}
	public String getUserLogo()
	{
		return userLogo;
	}
	public void setUserLogo(String userLogo)
	{
		this.userLogo = userLogo;
	}
	public String getNewsContent()
	{
		return newsContent;
	}
	public void setNewsContent(String newsContent)
	{
		this.newsContent = newsContent;
	}
	public String getPath()
	{
		return path;
	}
	public void setPath(String path)
	{
		this.path = path;
	}
	public String getCreateTime()
	{
		return createTime;
	}
	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}
	public String getCircleId()
	{
		return circleId;
	}
	public void setCircleId(String circleId)
	{
		this.circleId = circleId;
	}
	public String getUserId()
	{
		return userId;
	}
	public void setUserId(String userId)
	{
		this.userId = userId;
	}
	public ArrayList<String> getPathList()
	{
		return pathList;
	}
	public void setPathList(ArrayList<String> pathList)
	{
		this.pathList = pathList;
	}
}
