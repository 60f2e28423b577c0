/*
 * Holds one workbench entry: display data parsed from JSON (name, id, icon URL, uri, module and
 * flags), the local drawable id and activity class it opens, and an operation status. The
 * two-argument constructor builds the templates that parsers copy the drawable and class from. The
 * no-argument constructor leaves resourceId at -1 and operateStatus at NONE.
 */
package me.ele.qichat.app.work.model;

public class WorkItem {


	private int id;

	private String name;

	private boolean newFlag;

	private String iconUrl;

	private String module;

	private String uri;

	/**
	 * Activity class opened for this entry; filler entries and the DIDI template carry null here.
	 */
	private Class<?> cls;

	/**
	 * -1 means no local drawable; only the two-argument constructor or setResourceId change it.
	 */
	private int resourceId = -1;

	private boolean deletable;

	private boolean navBar;

	private String uniqueTag;

	private int number;

	/**
	 * Copies NONE's value at construction, so later reassigning NONE does not affect existing
	 * items.
	 */
	private int operateStatus = NONE;

	/**
	 * REMOVE, ADD and NONE are not final, so any code can reassign them.
	 */
	public static int REMOVE = 1;

	public static int ADD = 2;

	public static int NONE = -1;

	public WorkItem() {
		super();
	}

	public WorkItem(int resourceId, Class<?> cls) {
		this.resourceId = resourceId;
		this.cls = cls;
	}

	public Class<?> getCls() {
		return cls;
	}


	public String getIconUrl() {
		return iconUrl;
	}

	public int getId() {
		return id;
	}

	public String getModule() {
		return module;
	}

	public String getName() {
		return name;
	}

	public int getNumber() {
		return number;
	}

	public int getOperateStatus() {
		return operateStatus;
	}

	public int getResourceId() {
		return resourceId;
	}

	public String getUniqueTag() {
		return uniqueTag;
	}

	public String getUri() {
		return uri;
	}

	public boolean isDeletable() {
		return deletable;
	}

	public boolean isNavBar() {
		return navBar;
	}

	public boolean isNew() {
		return newFlag;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public void setDeletable(boolean deletable) {
		this.deletable = deletable;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNavBar(boolean navBar) {
		this.navBar = navBar;
	}

	public void setNew(boolean newFlag) {
		this.newFlag = newFlag;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public void setOperateStatus(int operateStatus) {
		this.operateStatus = operateStatus;
	}

	public void setResourceId(int resourceId) {
		this.resourceId = resourceId;
	}

	public void setUniqueTag(String tag) {
		this.uniqueTag = tag;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

}
