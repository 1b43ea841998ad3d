package app.known.store;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;

import app.util.AppConfig;
import app.util.FastHexCodec;

/**
 * Encapsulates the logic required to persist the
 * in-memory tables back to the known store file.
 * The file is written to a temp file first, then
 * the old file becomes the backup and the temp
 * file replaces it.
 */
public class KnownSaver
{
    // the known store path:
    protected final static File KNOWN_FILE = 
        new File(AppConfig.getInstance().getDataDirectory(),
                 "known.xml");

    // the backup file:
    protected final static File BACKUP_FILE =
        new File(AppConfig.getInstance().getDataDirectory(),
                "known_bak.xml");

    // a temp file to use when saving:
    protected final static File TEMP_FILE =
    	new File(AppConfig.getInstance().getDataDirectory(),
                 "known_new.xml");

    /**
     * These are the store's own tables, iterated directly while writing.
     */
    private Hashtable users;

    private Hashtable localUsers;

    private Hashtable albums;

    /**
     * Builds a saver over the in-memory tables to be
     * written to {@code known.xml}.
     */
    public KnownSaver(Hashtable users, Hashtable localUsers, Hashtable albums)
    {
        this.users = users;
        this.localUsers = localUsers;
        this.albums = albums;
    }
    
    
    /**
     * Serializes the entire store to the known XML file. Blocking call.
     */
    public void save()
    {
        // Every exception is swallowed. If one occurs before the renames, known.xml and its backup
        // stay as they were.
        FileOutputStream fout = null;
        try
        {
			// open file stream:
		    fout = new FileOutputStream(TEMP_FILE);
		    PrintWriter writer = new PrintWriter(fout);
			// write header:
		    writer.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
			writer.println();
			writer.println("<known>");
		    
		    // first of all, store all known users:
			writer.println("  <users>");
		    // Sections are found by tag name on load, so their order in the file does not matter.
		    Enumeration ens = users.elements();
			while(ens.hasMoreElements())
			{
			    KnownUser sob = (KnownUser)ens.nextElement();
			    String id = sob.getId();
			    // Hex encoding keeps quotes and angle brackets in names out of the XML;
			    // KnownLoader decodes them with hexToString.
			    String fname = FastHexCodec.stringToHex(sob.getFirstName());
			    String lname = FastHexCodec.stringToHex(sob.getLastName());
			    String pubKey = FastHexCodec.bytesToHex(sob.getPublicKey());
			    // A revision of -1 is written as is and parses back to -1.
			    writer.println("    <user id=\""+id+"\" first_name=\""+fname+"\" last_name=\""+lname+"\" public_key=\""+pubKey+"\" revision=\""+sob.getRevision()+"\"/>");
			}
			writer.println("  </users>");
			 
			// store all albums:
			writer.println("  <albums>");
			// write all albums:
		    Enumeration ensAlbums = albums.elements();
			while(ensAlbums.hasMoreElements()) {
			    UpdateGroup album = (UpdateGroup)ensAlbums.nextElement();
			    String id = album.getName();
			    String isPresentation = Boolean.toString(album.isEnabled());
			    KnownUser owner = album.getSource();
				// Albums without an owner are still written, so they survive a reload without one.
				if(null != owner) {
					String ownerId = owner.getId();
                    writer.println(
                            "    <album id=\""+id+"\""
                                +" is_presentation=\""+isPresentation+"\" owner=\""+ownerId+"\">");
				} else {
                    writer.println(
                            "    <album id=\""+id+"\""
                                +" is_presentation=\""+isPresentation+"\" owner=\"\">");
				}
				// store all album friends-of (the local users themselves are stored
				// after this album list):
				Enumeration ensUpdateItems = album.getItems();
				// process all:
				while(ensUpdateItems.hasMoreElements()) {
				    UpdateItem luser = (UpdateItem)ensUpdateItems.nextElement();
				    // Writes the local user's source id, which is the key KnownLoader looks up in
				    // localUsers.
				    String o = luser.getSource().getId();
				    writer.println("      <friendof id=\""+o+"\"/>");
				}
				// finish tag:
				writer.println("    </album>");
				
			}
			writer.println("  </albums>");

			
			// then, store all local users (including their private keys):
			writer.println("  <local_users>");
			// write all local users:
		    Enumeration ens2 = localUsers.elements();
			while(ens2.hasMoreElements()) {
			    UpdateItem lo = (UpdateItem)ens2.nextElement();
			    String id = lo.getSource().getId();
			    String login = lo.getName();
			    String location = lo.getLocation();
			    // Hex encoded; KnownLoader decodes it with hexToBytes.
			    String privKey = FastHexCodec.bytesToHex(lo.getData());
			    String restrictionLevel = Integer.toString(lo.getLevel());
			    String selectNewFriends = Boolean.toString(lo.isActive());
			    writer.println( "    <local_user id=\""+id+"\""
                                +" login=\""+login+"\""
                                +" base_id=\""+location+"\""
                                +" private_key=\""+privKey+"\""
			                    +" restriction_mode=\""+restrictionLevel+"\""
								+" select_new_friends=\""+selectNewFriends+"\">");
				// process all:
				Enumeration ens3 = lo.getEntries();  
				while(ens3.hasMoreElements()) {
					FriendLink f = (FriendLink)ens3.nextElement();
					String fid = f.getUser().getId(); // friend id
					String selected = Boolean.toString(f.isSelected());
				    writer.println("      <friend id=\""+fid+"\" selected=\""+selected+"\"/>");
				}
				writer.println("   </local_user>");
			}
			writer.println("  </local_users>");
			
			// close tag:
			writer.println("</known>"); 
			// flush and close:
			writer.flush();
			// The writer and stream are closed before the renames, so the complete file is on disk
			// when it is moved.
			writer.close();
			fout.close();

			// keep the old file as backup and move the new file in place:
            BACKUP_FILE.delete();
			// The order matters: the old backup is deleted, the current file becomes the backup,
			// then the temp file takes its place. Rename results are ignored; if the last rename
			// fails, known.xml is missing and load falls back to the backup.
			KNOWN_FILE.renameTo(BACKUP_FILE);
            TEMP_FILE.renameTo(KNOWN_FILE);
        }
        catch(Exception ex)
        {
        }
        finally
        {
            if(null != fout)
            {
                try
                {
                    fout.close();
                }
                catch(Exception ex)
                {
                }
            }
        }
    }
    
}
