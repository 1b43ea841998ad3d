/*
 * Exports one photo as a plain file copy, or a list of photos as a flat zip of .jpg entries. The
 * single-photo path runs entirely on the calling thread. The list path records the chosen file and
 * the total, starts a worker thread running run(), and opens a ProgressDialog that receives this
 * object as both ProgressInfo and ProgressTask. The worker updates done after each list entry and
 * sets it to total when it finishes.
 */
package app.export;

import java.awt.Frame;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import print.service.api.Order;
import app.ui.AppController;
import ui.progress.ProgressDialog;
import ui.progress.ProgressTask;
import ui.progress.ProgressInfo;
import app.client.util.FileNames;
import app.util.FileUtils;
import app.filetype.FileTypeDetector;
import app.filetype.TypeFileFilter;
import w.a.d.i18n.LocalizedStrings;

public class PhotoExport implements Runnable,ProgressTask,ProgressInfo
{
	private AppController owner;
	/**
	 * The constructor used decides which of photo and photos is set, and export() chooses the path
	 * by testing photo for null.
	 */
	private Order photo;
	private Vector photos;

	private File file;

	private int total;
	private int done;

	public PhotoExport(AppController owner,Order photo)
	{
		this.owner = owner;
		this.photo = photo;
	}

	public PhotoExport(AppController owner,Vector photos)
	{
		this.owner = owner;
		this.photos = photos;
	}

	public void export()
	{
		if(photo != null)
			exportPhoto();
		else
			exportPhotos();
	}

	public void exportPhoto()
	{
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
		fileDialog.setFileFilter(new TypeFileFilter(FileTypeDetector.TYPE_JPEG));

		// The suggested name is the photo name plus ".jpg" in the current directory.
		fileDialog.setSelectedFile(new File(".",photo.getName()+".jpg"));

		int result = fileDialog.showSaveDialog(Frame.getFrames()[0]);

		if(result == fileDialog.APPROVE_OPTION)
		{
			File file = fileDialog.getSelectedFile();

			if(file != null)
			{
				try
				{
					// The single-photo path copies on the calling thread and shows no progress
					// dialog. copyFile reports a failure by returning false.
					if(!FileUtils.copyFile(photo.getHighResFile(),file))
						JOptionPane.showMessageDialog(Frame.getFrames()[0],file.getPath(),getTitle(),JOptionPane.ERROR_MESSAGE);
				}
				catch(Exception e)
				{
					JOptionPane.showMessageDialog(Frame.getFrames()[0],e.toString(),getTitle(),JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

	public void exportPhotos()
	{
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
		fileDialog.setFileFilter(new TypeFileFilter(FileTypeDetector.TYPE_JPEG));

		fileDialog.setSelectedFile(new File(".","photos.zip"));

		int result = fileDialog.showSaveDialog(Frame.getFrames()[0]);

		if(result == fileDialog.APPROVE_OPTION)
		{
			file = fileDialog.getSelectedFile();

			if(file != null)
			{
				// Each list entry is one progress step, null entries included.
				total = photos.size();
				done = 0;

				// The thread starts before the dialog is shown, so the zip is being written while
				// the dialog reports progress.
				new Thread(this,"Photo List Save").start();

				new ProgressDialog(owner.getFrame(),this,this).setVisible(true);
			}
		}
	}

	public int getProgress()
	{
		if(total == 0)
			return(0);

		// This returns 0 when the list is empty, to avoid dividing by zero. Integer division gives
		// 2 done of 3 as 66.
		return(done*100/total);
	}

	public String getMessage()
	{
		return(LocalizedStrings.getInstance().getString("export.progress_label"));
	}

	public String getTitle()
	{
		return(LocalizedStrings.getInstance().getString("export.progress_label"));
	}

	public boolean isDone()
	{
		return(done >= total);
	}

	public void run()
	{
		// Names are tracked for the whole zip because every entry sits at the root, with no
		// folders.
		Hashtable circuitBreaker = new Hashtable();

		FileOutputStream fStream = null;

		try
		{
			fStream = new FileOutputStream(file);
			ZipOutputStream stream = new ZipOutputStream(fStream);

			for(int loop=0;loop<photos.size();loop++)
			{
				Order photo = (Order)photos.elementAt(loop);

				if(photo != null)
				{
					String fileName = FileNames.sanitize(photo.getName());

					// Duplicate names take the first free numbered suffix from 2 upward, so "IMG"
					// three times gives "IMG", "IMG-2" and "IMG-3".
					if(circuitBreaker.containsKey(fileName))
					{
						// Use the first free numbered suffix
						int count = 2;

						while(circuitBreaker.containsKey(fileName+"-"+count))
							count++;

						fileName = fileName+"-"+count;
					}

					circuitBreaker.put(fileName,fileName);

					fileName = fileName+".jpg";

					try
					{
						File photoFile = photo.getHighResFile();

						if(photoFile != null)
						{
							byte[] data = FileUtils.readBytes(photoFile);

							if(data != null)
							{
								// The entry name has no folder prefix, so all photos land at the
								// top level of the zip.
								stream.putNextEntry(new ZipEntry(fileName));
								stream.write(data);
								stream.closeEntry();
							}
						}
					}
					catch(Exception e)
					{}
				}

				// done is set from the index and not incremented, so skipped, null and failed
				// entries still count. After entry k, done is k+1.
				done = loop+1;
			}

			stream.close();
			fStream.close();
		}
		catch(Exception e)
		{
			final String message = e.toString();

			// The failure is reported from the worker thread, so the message dialog is posted to
			// the Swing event thread.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					JOptionPane.showMessageDialog(owner.getFrame(),message,getTitle(),JOptionPane.ERROR_MESSAGE);
				}
			});
		}
		finally
		{
			try
			{
				if(fStream != null)
					fStream.close();
			}
			catch(Exception e)
			{}
		}

		// done is set to total whether or not writing succeeded, so isDone turns true and the
		// progress dialog can finish.
		done = total;
	}

	public Icon getCancelIcon()
	{
		return(null);
	}

	public String getCancelText()
	{
		return(null);
	}

	public String getDetailText()
	{
		return(null);
	}

	public boolean isCancellable()
	{
		return(false);
	}

	public boolean hasDetail()
	{
		return(false);
	}

	public void cancel()
	{}
}
