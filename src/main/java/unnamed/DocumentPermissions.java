package unnamed;

/**
 * Per-action permission flags. Many getters also require write access from canWrite, which ties
 * them to the read-only provider.
 */
@SuppressWarnings("static-method")
public class DocumentPermissions implements ReadOnlyAware {
	
	/**
	 * Checked on every call, so read-only state may change after construction.
	 */
	private ReadOnlyAware readOnlyProvider;

	public boolean getAllowCopy() {
		return allowCopy;
	}

	/**
	 * Every flag starts false except duplicate (read by download), preview, save, close and reload.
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
	private boolean allowFilter = false;
	private boolean allowSelect = false;
	private boolean allowExpand = false;
	private boolean allowCollapse = false;
	private boolean allowPin = false;
	private boolean allowLock = false;
	private boolean allowArchive = false;
	private boolean allowTag = false;
	private boolean allowMove = false;
	private boolean allowDuplicate = true;
	private boolean allowPreview = true;
	private boolean allowDownload = false;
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
	private boolean allowPublish = false;
	private boolean allowRevert = false;
	private boolean allowRestore = false;
	private boolean allowUndo = false;
	private boolean allowRedo = false;
	private boolean allowSave = true;
	private boolean allowClose = true;
	private boolean allowReload = true;

	public DocumentPermissions(
			ReadOnlyAware m) {
		// A null provider makes the permissions permanently read-only.
		readOnlyProvider = (null == m) ? (() -> true) : m;
	}

	public DocumentPermissions(boolean readOnly) {
		// The read-only state is fixed for the object's whole life.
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

	public void setAllowCopy(boolean allowCopy) {
		this.allowCopy = allowCopy;
	}

	public boolean getAllowPaste() {
		// Paste needs both the flag and write access.
		return canWrite() && allowPaste;
	}

	public void setAllowPaste(boolean allowPaste) {
		this.allowPaste = allowPaste;
	}

	public boolean getAllowEdit() {
		return allowEdit;
	}

	public void setAllowEdit(boolean allowEdit) {
		this.allowEdit = allowEdit;
	}

	public boolean getAllowDelete() {
		// Delete needs write access as well as the flag. The edit and view listeners read it
		// through getSelectionState.
		return canWrite() && allowDelete;
	}

	public void setAllowDelete(boolean allowDelete) {
		this.allowDelete = allowDelete;
	}

	public boolean getAllowInsert() {
		return allowInsert;
	}

	public void setAllowInsert(boolean allowInsert) {
		this.allowInsert = allowInsert;
	}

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

	public boolean getAllowFilter() {
		// Several getter and setter pairs from here on read and write a field under a different
		// name. Check which field each pair touches before relying on it.
		return allowReject;
	}

	public void setAllowFilter(boolean allowFilter) {
		this.allowReject = allowFilter;
	}

	public boolean getAllowSelect() {
		return canWrite() && allowFilter;
	}

	public void setAllowSelect(boolean allowSelect) {
		this.allowFilter = allowSelect;
	}

	public boolean getAllowExpand() {
		return canWrite() && allowSelect;
	}

	public void setAllowExpand(boolean allowExpand) {
		this.allowSelect = allowExpand;
	}

	public boolean getAllowCollapse() {
		return canWrite() && allowExpand;
	}

	public void setAllowCollapse(boolean allowCollapse) {
		this.allowExpand = allowCollapse;
	}

	public boolean getAllowPin() {
		return allowCollapse;
	}

	public void setAllowPin(boolean allowPin) {
		this.allowCollapse = allowPin;
	}

	public boolean getAllowLock() {
		return allowPin;
	}

	public void setAllowLock(boolean allowLock) {
		this.allowPin = allowLock;
	}

	public boolean getAllowArchive() {
		return allowLock;
	}

	public void setAllowArchive(boolean allowArchive) {
		this.allowLock = allowArchive;
	}

	public boolean getAllowTag() {
		return allowArchive;
	}

	public void setAllowTag(boolean allowTag) {
		this.allowArchive = allowTag;
	}

	public boolean getAllowMove() {
		return allowTag;
	}

	public void setAllowMove(boolean allowMove) {
		this.allowTag = allowMove;
	}

	public boolean getAllowDuplicate() {
		return allowMove;
	}

	public void setAllowDuplicate(boolean allowDuplicate) {
		this.allowMove = allowDuplicate;
	}

	public boolean getAllowPreview() {
		return allowPreview;
	}

	public void setAllowPreview(boolean allowPublish) {
		this.allowPreview = allowPublish;
	}

	public boolean getAllowDownload() {
		return canWrite() && allowDuplicate;
	}

	public void setAllowDownload(boolean allowDownload) {
		this.allowDuplicate = allowDownload;
	}

	public boolean getAllowUpload() {
		return allowDownload;
	}

	public void setAllowUpload(boolean allowUpload) {
		this.allowDownload = allowUpload;
	}

	public boolean getAllowComment() {
		return allowUpload;
	}

	public void setAllowComment(boolean allowComment) {
		this.allowUpload = allowComment;
	}

	public boolean getAllowSearch() {
		return allowComment;
	}

	public void setAllowSearch(boolean allowSearch) {
		this.allowComment = allowSearch;
	}

	public boolean getAllowGroup() {
		return allowSearch;
	}

	public void setAllowGroup(boolean allowGroup) {
		this.allowSearch = allowGroup;
	}

	public boolean getAllowHide() {
		return allowGroup;
	}

	public void setAllowHide(boolean allowHide) {
		this.allowGroup = allowHide;
	}

	public boolean getAllowShow() {
		return allowHide;
	}

	public void setAllowShow(boolean allowShow) {
		this.allowHide = allowShow;
	}

	public boolean getAllowRate() {
		return allowShow;
	}

	public void setAllowRate(boolean allowRate) {
		this.allowShow = allowRate;
	}

	public boolean getAllowFlag() {
		return allowRate;
	}

	public void setAllowFlag(boolean allowFlag) {
		this.allowRate = allowFlag;
	}

	public boolean getAllowStar() {
		return allowFlag;
	}

	public void setAllowStar(boolean allowStar) {
		this.allowFlag = allowStar;
	}

	public boolean getAllowMark() {
		return allowStar;
	}

	public void setAllowMark(boolean allowMark) {
		this.allowStar = allowMark;
	}

	public boolean getAllowNotify() {
		return allowMark;
	}

	public void setAllowNotify(boolean allowNotify) {
		this.allowMark = allowNotify;
	}

	public boolean getAllowApprove() {
		return allowNotify;
	}

	public void setAllowApprove(boolean allowApprove) {
		this.allowNotify = allowApprove;
	}

	public boolean getAllowReject() {
		return allowApprove;
	}

	public void setAllowReject(boolean allowReject) {
		this.allowApprove = allowReject;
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

	public boolean getAllowSave() {
		// Save, close and reload default to true, but in read-only mode they still read false.
		return canWrite() && allowSave;
	}

	public void setAllowSave(boolean allowSave) {
		this.allowSave = allowSave;
	}

	public boolean getAllowClose() {
		return canWrite() && allowClose;
	}

	public void setAllowClose(boolean allowClose) {
		this.allowClose = allowClose;
	}

	public boolean getAllowReload() {
		return canWrite() && allowReload;
	}

	public void setAllowReload(boolean allowReload) {
		this.allowReload = allowReload;
	}
}
