/*
 * Callbacks for a compression job: start, the resulting file on success, or the error thrown.
 */
package elmefen.pixelly.base.listener;

import java.io.File;

public interface OnCompressListener {

  void onStart();

  void onSuccess(File file);

  void onError(Throwable e);
}
