/*
 * Reconciles one photo's comments with the server. It first fetches the remote comment list. Each
 * local comment without a server id is linked to a remote comment with equal text and author, or
 * else created remotely. A second pass over the remote list applies remote deletions locally,
 * imports unknown remote comments after caching their authors, and deletes others on the server.
 * updateRequired stays true only when neither pass changed anything; in that case the revision
 * held on entry is sent back, otherwise a random one is sent.
 */
package app.sync;

import java.util.Enumeration;
import java.util.Random;

import print.service.api.Order;
import print.service.api.Product;
import print.service.api.ServiceHandler;
import app.album.KnownUserStore;
import app.download.SyncManager;
import app.web.api.ApiResponse;
import app.web.api.CommentDelete;
import app.web.api.CommentIdResponse;
import app.web.api.CommentListResponse;
import app.web.api.CreateComment;
import app.web.api.FetchComments;
import app.web.api.FetchUser;
import app.web.api.PhotoCommentsUpdate;
import app.web.api.UserInfoResult;
import app.scheduler.Task;

public class ItemLinkSync implements Task {
    private SyncManager listener;
    private Order item;

    public ItemLinkSync(Order item, SyncManager listener) {
        this.item = item;
        this.listener = listener;
    }

    public boolean step() {
        boolean updateRequired = true;
        // The revision is captured before any change, so the unchanged path sends back the value
        // the item held on entry.
        long existingRev = this.item.getSyncState().getTotalSize();
        String token = this.listener.getToken();
        Product product = this.item.getOwner();
        FetchComments fetch = new FetchComments(product.getInfo().getWebspaceId(), this.item.getServerId(), token);
        CommentListResponse comments = fetch.fetchByApi();
        if (comments.getStatusCode() == ApiResponse.STATUS_OK) {
            Enumeration handlers = this.item.getSyncState().getComments();
            while (handlers.hasMoreElements()) {
                ServiceHandler localComment = (ServiceHandler) handlers.nextElement();
                // Only comments that have no server id and are not deleted need matching or
                // creation.
                if ((localComment.getServerId().length() != 0) || localComment.isDeleted()) {
                    continue;
                }
                // The first remote comment with identical text and author counts as the same
                // comment, so an existing remote copy is linked instead of being created again.
                CommentListResponse.Comment match = null;
                Enumeration<CommentListResponse.Comment> remoteComments = comments.getComments().elements();
                while (true) {
                    if (!remoteComments.hasMoreElements()) {
                        break;
                    }
                    CommentListResponse.Comment remoteComment = remoteComments.nextElement();
                    if (remoteComment.getText().equals(localComment.getContent()) && remoteComment.getAuthor().equals(localComment.getUserId())) {
                        match = remoteComment;
                        break;
                    }
                }
                if (match != null) {
                    localComment.setServerId(match.getCommentId());
                } else {
                    // Any creation attempt, whether it succeeds or not, marks the comments as
                    // changed.
                    updateRequired = false;
                    CreateComment create = new CreateComment(product.getInfo().getWebspaceId(), this.item.getServerId(), localComment.getContent(), localComment.getDate(), token);
                    CommentIdResponse response = create.run();
                    if (response.getStatusCode() == ApiResponse.STATUS_OK) {
                        localComment.setServerId(response.getCommentId());
                    } else {
                        // On failure the local comment keeps an empty server id, so the next run
                        // picks it up again.
                        this.listener.setError(3);
                    }
                }
            }
            Enumeration remoteComments2 = comments.getComments().elements();
            while (remoteComments2.hasMoreElements()) {
                CommentListResponse.Comment remoteComment2 = (CommentListResponse.Comment) remoteComments2.nextElement();
                ServiceHandler localComment2 = this.item.getSyncState().findComment(remoteComment2.getCommentId());
                if (localComment2 != null) {
                    // Only a remote deletion is applied locally, through replaceComment. A
                    // mismatch the other way marks a change without further action.
                    if (localComment2.isDeleted() != remoteComment2.isDeleted()) {
                        updateRequired = false;
                        if (remoteComment2.isDeleted()) {
                            this.item.getSyncState().replaceComment(localComment2);
                        }
                    }
                } else if (!this.item.getSyncState().hasComment(remoteComment2.getCommentId())) {
                    updateRequired = false;
                    FetchUser fetchUser = new FetchUser(remoteComment2.getAuthor(), null);
                    UserInfoResult userInfo = fetchUser.getUser();
                    if (userInfo.getStatusCode() == ApiResponse.STATUS_OK) {
                        KnownUserStore.getInstance().saveUser(remoteComment2.getAuthor(), userInfo.getFirstName(), userInfo.getLastName(), userInfo.getEmail());
                        this.item.getSyncState().postStoredComment(remoteComment2.getCommentId(), remoteComment2.getText(), remoteComment2.getAuthor(), remoteComment2.getDate(), remoteComment2.isDeleted());
                    }
                } else if (!remoteComment2.isDeleted()) {
                    updateRequired = false;
                    CommentDelete delete = new CommentDelete(product.getInfo().getWebspaceId(), this.item.getServerId(), remoteComment2.getCommentId(), token);
                    delete.deleteComment();
                }
            }
        } else {
            // A failed fetch reports error 3 and ends the step before any revision update.
            this.listener.setError(3);
            return true;
        }
        // With no changes, the revision captured at entry is written back; any change sends a
        // random revision instead.
        if (updateRequired) {
            PhotoCommentsUpdate update = new PhotoCommentsUpdate(product.getInfo().getWebspaceId(), this.item.getServerId(), existingRev, token);
            if (update.updatePhotoComments().getStatusCode() != ApiResponse.STATUS_OK) {
                this.listener.setError(3);
            }
        } else {
            PhotoCommentsUpdate update = new PhotoCommentsUpdate(product.getInfo().getWebspaceId(), this.item.getServerId(), new Random().nextLong(), token);
            if (update.updatePhotoComments().getStatusCode() != ApiResponse.STATUS_OK) {
                this.listener.setError(3);
            }
        }
        return true;
    }
}
