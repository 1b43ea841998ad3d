/*
 * Exports either one album or a list of albums' full-resolution photos into a single zip file that
 * the user picks in a save dialog. Once a file is chosen, the export() path sets the photo total,
 * starts a worker thread that runs run(), and opens a ProgressDialog that receives this object
 * both as its ProgressInfo and as its ProgressTask. The worker writes each album as a folder of
 * .jpg entries through writeAlbum and advances done. The dialog reads getProgress and isDone from
 * that same state.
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
import print.service.api.Product;
import app.ui.AppController;
import ui.progress.ProgressDialog;
import ui.progress.ProgressInfo;
import ui.progress.ProgressTask;
import app.client.util.FileNames;
import app.util.FileUtils;
import app.filetype.FileTypeDetector;
import app.filetype.TypeFileFilter;
import w.a.d.i18n.LocalizedStrings;

public class AlbumExport implements Runnable, ProgressInfo, ProgressTask
{
	private AppController owner;
	/**
	 * The constructor used decides which of album and albums is set, and export() picks the single
	 * or multiple path by testing album for null.
	 */
	private Product album;
	private Vector albums;

	private File file;

	/**
	 * total is set on the calling thread before the worker starts, and done is advanced by the
	 * worker. Together they drive getProgress and isDone.
	 */
	int total;
	int done = 0;

	public AlbumExport(AppController owner,Product album)
	{
		this.owner = owner;
		this.album = album;
	}

	public AlbumExport(AppController owner,Vector albums)
	{
		this.owner = owner;
		this.albums = albums;
	}

	public void export()
	{
		if(album != null)
			exportAlbum();
		else
			exportAlbums();
	}

	public void exportAlbum()
	{
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
		fileDialog.setFileFilter(new TypeFileFilter(FileTypeDetector.TYPE_JPEG));

		// The suggested file is the album name plus ".zip", placed in the current directory.
		fileDialog.setSelectedFile(new File(".",album.getInfo().getName()+".zip"));

		int result = fileDialog.showSaveDialog(Frame.getFrames()[0]);

		if(result == fileDialog.APPROVE_OPTION)
		{
			file = fileDialog.getSelectedFile();

			if(file != null)
			{
				// total must be set before the thread starts so that isDone reads false for a
				// non-empty album while the dialog is open.
				total = album.getPhotoCount();
				done = 0;

				// The worker is started before the dialog is shown, so the export is already
				// running when the dialog begins reporting progress.
				new Thread(this,"AlbumSave").start();

				new ProgressDialog(owner.getFrame(),this,this).setVisible(true);
			}
		}
	}

	public void exportAlbums()
	{
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setDialogType(JFileChooser.SAVE_DIALOG);
		fileDialog.setFileFilter(new TypeFileFilter(FileTypeDetector.TYPE_JPEG));

		fileDialog.setSelectedFile(new File(".","albums.zip"));

		int result = fileDialog.showSaveDialog(Frame.getFrames()[0]);

		if(result == fileDialog.APPROVE_OPTION)
		{
			file = fileDialog.getSelectedFile();

			if(file != null)
			{
				total = 0;

				// The total is the sum of the photo counts of all albums, which matches the single
				// step per photo index that writeAlbum adds to done. For example, albums of 3 and
				// 5 photos give 8.
				for(int loop=0;loop<albums.size();loop++)
					total += ((Product)albums.elementAt(loop)).getPhotoCount();

				done = 0;

				new Thread(this,"AlbumSave").start();

				new ProgressDialog(owner.getFrame(),this,this).setVisible(true);
			}
		}
	}

	public int getProgress()
	{
		// With no photos this returns 0 instead of dividing by zero. Otherwise the division is
		// integer, so 3 done of 8 gives 300/8 = 37.
		if(total == 0)
			return(0);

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
		// An export with zero photos counts as done at once, because 0 >= 0.
		return(done >= total);
	}

	private void writeAlbum(String albumName,ZipOutputStream stream,Product album)
	{
		// Used names are tracked per album, so photo names only need to be unique within that
		// album's folder. Keys are stored without the .jpg suffix.
		Hashtable circuitBreaker = new Hashtable();

		for(int loop=0;loop<album.getPhotoCount();loop++)
		{
			Order photo = album.getPhoto(loop);

			if(photo != null)
			{
				String fileName = FileNames.sanitize(photo.getName());

				// A repeated name gets the first free suffix starting at 2. Three photos named
				// "Beach" become "Beach", "Beach-2" and "Beach-3".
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
					File file = photo.getHighResFile();

					if(file != null)
					{
						byte[] data = FileUtils.readBytes(file);

						if(data != null)
						{
							// The album name followed by a slash makes each album a folder inside
							// the zip.
							stream.putNextEntry(new ZipEntry(albumName+"/"+fileName));
							stream.write(data);
							stream.closeEntry();
						}
					}
				}
				catch(Exception e)
				{}
			}

			// done advances for every index, including null photos and photos whose file is
			// missing, unreadable or fails to write. This lets done reach total.
			done++;
		}
	}

	public void run()
	{
		// Folder names are kept unique across the whole export with the same numbered-suffix rule,
		// so two albums named "Trip" become "Trip" and "Trip-2".
		Hashtable circuitBreaker = new Hashtable();

		FileOutputStream fStream = null;
		ZipOutputStream stream = null;

		try
		{
			fStream = new FileOutputStream(file);
			stream = new ZipOutputStream(fStream);

			if(album != null)
			{
				writeAlbum(FileNames.sanitize(album.getInfo().getName()),stream,album);
			}
			else
			{
				for(int loop=0;loop<albums.size();loop++)
				{
					album = (Product)albums.elementAt(loop);

					String rootName = FileNames.sanitize(album.getInfo().getName());

					if(circuitBreaker.containsKey(rootName))
					{
						// Use the first free numbered suffix
						int count2 = 2;

						while(circuitBreaker.containsKey(rootName+"-"+count2))
							count2++;

						rootName = rootName+"-"+count2;
					}

					circuitBreaker.put(rootName,rootName);

					writeAlbum(rootName,stream,album);
				}
			}

			stream.close();
			fStream.close();
		}
		catch(Exception e)
		{
			final String message = e.toString();

			// run executes on the worker thread, so the error dialog is posted to the Swing event
			// thread.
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
				if(stream != null)
					stream.close();
			}
			catch(Exception e)
			{}

			try
			{
				if(fStream != null)
					fStream.close();
			}
			catch(Exception e)
			{}
		}

		// Forcing done to total after success or failure makes isDone report true, so the progress
		// dialog sees the task as finished.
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
