/*
 * Reports each finished file download to the server by posting a LogDownloadFileRequestModel to
 * the SaveDownloadLog endpoint. Subclasses supply the file id, the file type and the request
 * headers, and the file name comes from the downloaded FileItem.
 */
package app.document;

import android.content.Context;
import android.util.Pair;

import com.jaltetec.didgah.edms.document.model.LogDownloadFileRequestModel;

import text.StringBuilderHelper;

import app.ddm.chips.AppConstants;

import app.file.FileItem;

import com.jaltetec.didgah.common.version.VersionUtils;

import filelistener.FileActionListener;

import request.PostReportTask;

public abstract class DownloadLogTask extends FileActionListener
{
	@Override
	public final void onFileDownloaded( Context context, FileItem fileItem )
	{
		// Without a context no request is built, so the download goes unlogged.
		if( context == null )
			return;

		// static read; the value itself is not used
		int unused = AppConstants.initTrigger;
		// The endpoint is the path appended to VersionUtils.baseUrl.
		String uri = StringBuilderHelper.concat( new StringBuilder(), VersionUtils.baseUrl, "/Document/Default/SaveDownloadLog" );
		String fileId = getFileId();
		String fileName = fileItem.fileName;
		int fileType = getFileType().getValue();

		LogDownloadFileRequestModel requestModel = new LogDownloadFileRequestModel();
		requestModel.Id = fileId;
		requestModel.FileName = fileName;
		requestModel.FileType = fileType;

		// The request is started here and nothing waits for its result.
		new PostReportTask( context, context, getRequestHeaders(), requestModel, uri ).start();
	}

	public abstract String getFileId();

	public abstract FileType getFileType();

	public abstract Pair<?, ?>[] getRequestHeaders();
}
