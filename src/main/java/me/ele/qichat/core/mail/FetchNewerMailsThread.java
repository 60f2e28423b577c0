/*
 * A background thread that fetches mail with UIDs above a given one from one folder. It holds the
 * MailManager's lock while it runs, keeps at most the first nine results, fetches their headers
 * and passes them to MailManager.receiveMessages as newer mail. When the fetch finds nothing, or
 * when any step before receiveMessages throws, it reports onReceiveFinish with the newer flag set
 * and a count of zero.
 */
package me.ele.qichat.core.mail;

import com.sun.mail.imap.IMAPFolder;

import java.util.Arrays;

import javax.mail.Folder;

class FetchNewerMailsThread extends Thread
{
	final MailManager owner;
	final int folderIndex;
	final long uid;
	
	FetchNewerMailsThread(MailManager owner, int folderIndex, long uid)
	{
		this.owner = owner;
		this.folderIndex = folderIndex;
		this.uid = uid;
	}
	
	@Override
	public void run()
	{
		synchronized (owner) // the folders are shared by the mail threads; see MailManager.receiveMessages
		{
			runLocked();
		}
	}

	private void runLocked()
	{
		javax.mail.Message[] messages = null;
		try
		{
			IMAPFolder folder = owner.getFolder(folderIndex);
			// The UID window has a fixed width of 999, for example uid 100 gives UIDs 101 to 1099.
			long firstOne = uid + 1;
			long lastOne = uid + 999;
			javax.mail.Message[] msgs = null;
			try
			{
				msgs = folder.getMessagesByUID(firstOne, lastOne);
			}
			catch (NullPointerException e)
			{
				// A NullPointerException from the first fetch is handled by closing the folder,
				// reopening it read-write and retrying once. If the retry throws, the outer catch
				// handles it.
				folder.close(true);
				folder.open(Folder.READ_WRITE);
				msgs = folder.getMessagesByUID(firstOne, lastOne);
			}
			// An empty window ends the fetch with a zero count and closes the folder. Passing true
			// to close also expunges messages marked deleted.
			if (msgs.length == 0)
			{
				owner.receiveHandler.onReceiveFinish(folderIndex, true, 0);
				folder.close(true);
				return;
			}
			// 最多取数组的前9条数据
			messages = Arrays.copyOfRange(msgs, 0, msgs.length < 9 ? msgs.length : 9);
			// Headers are fetched only for the kept slice. For example, 15 results keep indices 0
			// to 8.
			MailManager.fetchHeaders(owner.folder[folderIndex], messages);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			owner.receiveHandler.onReceiveFinish(folderIndex, true, 0);
			return;
		}
		// This call is outside the try, so an exception here does not become an onReceiveFinish
		// call. It still runs under the lock taken in run.
		owner.receiveMessages(messages, folderIndex, false);
	}
}
