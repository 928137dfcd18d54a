/*
 * Stores one permission flag per document action and combines some of them with a read-only source
 * that is asked on every call. Setters store values as given and never look at read-only state.
 * The getters for paste, delete, update, rename, export, print, share, refresh, sort, select,
 * expand, collapse, download, save, close and reload return false while isReadOnly() is true;
 * every other getter returns its stored flag. Because the source is asked each time, those gated
 * answers change as it changes, and a flag set while read-only shows up again once writing is
 * allowed.
 */
package unnamed;

@SuppressWarnings("static-method")
public class DocumentPermissions implements ReadOnlyAware {
	
	/**
	 * Asked on each isReadOnly call, so the gated getters follow the source as it changes and
	 * never use a value cached at construction.
	 */
	private ReadOnlyAware readOnlyProvider;

	/**
	 * Copy is not gated, so once enabled it stays available in a read-only view.
	 */
	public boolean getAllowCopy() {
		return allowCopy;
	}

	/**
	 * Every flag starts false except download, preview, save, close and reload.
	 */
	private boolean allowCopy = false;
	private boolean allowPaste = false;
	private boolean allowEdit = false;
	private boolean allowDelete = false;
	private boolean allowInsert = false;
	private boolean allowUpdate = false;
	private boolean allowRename = false;
	private boolean allowExport = false;
	private boolean allowPrint = false;
	private boolean allowShare = false;
	private boolean allowRefresh = false;
	private boolean allowSort = false;
	private boolean allowSelect = false;
	private boolean allowExpand = false;
	private boolean allowCollapse = false;
	private boolean allowPin = false;
	private boolean allowLock = false;
	private boolean allowArchive = false;
	private boolean allowTag = false;
	private boolean allowMove = false;
	private boolean allowDuplicate = false;
	private boolean allowDownload = true;
	private boolean allowPreview = true;
	private boolean allowUpload = false;
	private boolean allowComment = false;
	private boolean allowSearch = false;
	private boolean allowGroup = false;
	private boolean allowHide = false;
	private boolean allowShow = false;
	private boolean allowRate = false;
	private boolean allowFlag = false;
	private boolean allowStar = false;
	private boolean allowMark = false;
	private boolean allowNotify = false;
	private boolean allowApprove = false;
	private boolean allowReject = false;
	private boolean allowFilter = false;
	private boolean allowPublish = false;
	private boolean allowRevert = false;
	private boolean allowRestore = false;
	private boolean allowUndo = false;
	private boolean allowRedo = false;
	private boolean allowSave = true;
	private boolean allowClose = true;
	private boolean allowReload = true;

	/**
	 * A null provider is replaced by one that always answers true, so every gated getter returns
	 * false.
	 */
	public DocumentPermissions(
			ReadOnlyAware m) {
		readOnlyProvider = (null == m) ? (() -> true) : m;
	}

	/**
	 * Fixes the read-only state for the object's lifetime by capturing the boolean in a lambda.
	 */
	public DocumentPermissions(boolean readOnly) {
		this(() -> readOnly);
	}

	@Override
	public boolean isReadOnly() {
		return readOnlyProvider.isReadOnly();
	}

	/** Changes are allowed unless the source is read-only. */
	public boolean canWrite() {
		return !isReadOnly();
	}

	/**
	 * Setters only store the flag; read-only state is applied later, when a gated getter reads it.
	 */
	public void setAllowCopy(boolean allowCopy) {
		this.allowCopy = allowCopy;
	}

	/**
	 * Example: after setAllowPaste(true) on a read-only source this returns false, and it returns
	 * true as soon as the provider reports writable, with no further setter call.
	 */
	public boolean getAllowPaste() {
		return canWrite() && allowPaste;
	}

	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}

	/**
	 * Returned as stored, without canWrite.
	 */
	public boolean getAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	/**
	 * Gated: false whenever the source is read-only, whatever the stored flag is.
	 */
	public boolean getAllowDelete() {
		return canWrite() && allowDelete;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	/**
	 * Returned as stored, like edit.
	 */
	public boolean getAllowInsert() {
		return allowInsert;
	}

	public void setAllowInsert(boolean allowInsert) {
		this.allowInsert = allowInsert;
	}

	/**
	 * Update, rename, export, print, share, refresh and sort below are all gated the same way as
	 * delete.
	 */
	public boolean getAllowUpdate() {
		return canWrite() && allowUpdate;
	}

	public void setAllowUpdate(boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}

	public boolean getAllowRename() {
		return canWrite() && allowRename;
	}

	public void setAllowRename(boolean allowRename) {
		this.allowRename = allowRename;
	}

	public boolean getAllowExport() {
		return canWrite() && allowExport;
	}

	public void setAllowExport(boolean allowExport) {
		this.allowExport = allowExport;
	}

	public boolean getAllowPrint() {
		return canWrite() && allowPrint;
	}

	public void setAllowPrint(boolean allowPrint) {
		this.allowPrint = allowPrint;
	}

	public boolean getAllowShare() {
		return canWrite() && allowShare;
	}

	public void setAllowShare(boolean allowShare) {
		this.allowShare = allowShare;
	}

	public boolean getAllowRefresh() {
		return canWrite() && allowRefresh;
	}

	public void setAllowRefresh(boolean allowRefresh) {
		this.allowRefresh = allowRefresh;
	}

	public boolean getAllowSort() {
		return canWrite() && allowSort;
	}

	public void setAllowSort(boolean allowSort) {
		this.allowSort = allowSort;
	}

	/**
	 * Not gated: filtering reports the stored flag even in read-only mode.
	 */
	public boolean getAllowFilter() {
		return allowFilter;
	}

	public void setAllowFilter(boolean allowFilter) {
		this.allowFilter = allowFilter;
	}

	/**
	 * Select, expand and collapse are gated like delete.
	 */
	public boolean getAllowSelect() {
		return canWrite() && allowSelect;
	}

	public void setAllowSelect(boolean allowSelect) {
		this.allowSelect = allowSelect;
	}

	public boolean getAllowExpand() {
		return canWrite() && allowExpand;
	}

	public void setAllowExpand(boolean allowExpand) {
		this.allowExpand = allowExpand;
	}

	public boolean getAllowCollapse() {
		return canWrite() && allowCollapse;
	}

	public void setAllowCollapse(boolean allowCollapse) {
		this.allowCollapse = allowCollapse;
	}

	/**
	 * Pin and the getters after it return the raw flag, except download, save, close and reload,
	 * which are gated.
	 */
	public boolean getAllowPin() {
		return allowPin;
	}

	public void setAllowPin(boolean allowPin) {
		this.allowPin = allowPin;
	}

	public boolean getAllowLock() {
		return allowLock;
	}

	public void setAllowLock(boolean allowLock) {
		this.allowLock = allowLock;
	}

	public boolean getAllowArchive() {
		return allowArchive;
	}

	public void setAllowArchive(boolean allowArchive) {
		this.allowArchive = allowArchive;
	}

	public boolean getAllowTag() {
		return allowTag;
	}

	public void setAllowTag(boolean allowTag) {
		this.allowTag = allowTag;
	}

	public boolean getAllowMove() {
		return allowMove;
	}

	public void setAllowMove(boolean allowMove) {
		this.allowMove = allowMove;
	}

	public boolean getAllowDuplicate() {
		return allowDuplicate;
	}

	public void setAllowDuplicate(boolean allowDuplicate) {
		this.allowDuplicate = allowDuplicate;
	}

	/**
	 * Not gated and true by default, so preview stays available in a read-only view.
	 */
	public boolean getAllowPreview() {
		return allowPreview;
	}

	public void setAllowPreview(boolean allowPreview) {
		this.allowPreview = allowPreview;
	}

	/**
	 * Gated despite its true default: a read-only source turns download off.
	 */
	public boolean getAllowDownload() {
		return canWrite() && allowDownload;
	}

	public void setAllowDownload(boolean allowDownload) {
		this.allowDownload = allowDownload;
	}

	public boolean getAllowUpload() {
		return allowUpload;
	}

	public void setAllowUpload(boolean allowUpload) {
		this.allowUpload = allowUpload;
	}

	public boolean getAllowComment() {
		return allowComment;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowComment = allowComment;
	}

	public boolean getAllowSearch() {
		return allowSearch;
	}

	public void setAllowSearch(boolean allowSearch) {
		this.allowSearch = allowSearch;
	}

	public boolean getAllowGroup() {
		return allowGroup;
	}

	public void setAllowGroup(boolean allowGroup) {
		this.allowGroup = allowGroup;
	}

	public boolean getAllowHide() {
		return allowHide;
	}

	public void setAllowHide(boolean allowHide) {
		this.allowHide = allowHide;
	}

	public boolean getAllowShow() {
		return allowShow;
	}

	public void setAllowShow(boolean allowShow) {
		this.allowShow = allowShow;
	}

	public boolean getAllowRate() {
		return allowRate;
	}

	public void setAllowRate(boolean allowRate) {
		this.allowRate = allowRate;
	}

	public boolean getAllowFlag() {
		return allowFlag;
	}

	public void setAllowFlag(boolean allowFlag) {
		this.allowFlag = allowFlag;
	}

	public boolean getAllowStar() {
		return allowStar;
	}

	public void setAllowStar(boolean allowStar) {
		this.allowStar = allowStar;
	}

	public boolean getAllowMark() {
		return allowMark;
	}

	public void setAllowMark(boolean allowMark) {
		this.allowMark = allowMark;
	}

	public boolean getAllowNotify() {
		return allowNotify;
	}

	public void setAllowNotify(boolean allowNotify) {
		this.allowNotify = allowNotify;
	}

	public boolean getAllowApprove() {
		return allowApprove;
	}

	public void setAllowApprove(boolean allowApprove) {
		this.allowApprove = allowApprove;
	}

	public boolean getAllowReject() {
		return allowReject;
	}

	public void setAllowReject(boolean allowReject) {
		this.allowReject = allowReject;
	}

	public boolean getAllowPublish() {
		return allowPublish;
	}

	public void setAllowPublish(boolean allowPublish) {
		this.allowPublish = allowPublish;
	}

	public boolean getAllowRevert() {
		return allowRevert;
	}

	public void setAllowRevert(boolean allowRevert) {
		this.allowRevert = allowRevert;
	}

	public boolean getAllowRestore() {
		return allowRestore;
	}

	public void setAllowRestore(boolean allowRestore) {
		this.allowRestore = allowRestore;
	}

	public boolean getAllowUndo() {
		return allowUndo;
	}

	public void setAllowUndo(boolean allowUndo) {
		this.allowUndo = allowUndo;
	}

	public boolean getAllowRedo() {
		return allowRedo;
	}

	public void setAllowRedo(boolean allowRedo) {
		this.allowRedo = allowRedo;
	}

	/**
	 * Gated and true by default, so it follows canWrite until setAllowSave(false) is called.
	 */
	public boolean getAllowSave() {
		return canWrite() && allowSave;
	}

	public void setAllowSave(boolean allowSave) {
		this.allowSave = allowSave;
	}

	/**
	 * Gated like save; the default true only shows while writable.
	 */
	public boolean getAllowClose() {
		return canWrite() && allowClose;
	}

	public void setAllowClose(boolean allowClose) {
		this.allowClose = allowClose;
	}

	/**
	 * Gated like save and close.
	 */
	public boolean getAllowReload() {
		return canWrite() && allowReload;
	}

	public void setAllowReload(boolean allowReload) {
		this.allowReload = allowReload;
	}
}
