/*
 * Carries the reply to an image-list request: a status code and result string, the total counts of
 * free and unfree images, and one page of ImageBean items for each kind. The list getters return
 * null until their setters run, because the fields start unset.
 */
package elmefen.pixelly.net;

import elmefen.pixelly.core.model.ImageBean;

import java.util.List;

public class GetImageListResult {
  private int code;
  private String result;
  private int totalunfreeSize;
  private int totalfreeSize;
  private List<ImageBean> freeList;
  private List<ImageBean> unfreeList;

  public int getCode() {
    return code;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public String getResult() {
    return result;
  }

  public void setResult(String result) {
    this.result = result;
  }

  public int getTotalunfreeSize() {
    return totalunfreeSize;
  }

  public void setTotalunfreeSize(int totalunfreeSize) {
    this.totalunfreeSize = totalunfreeSize;
  }

  public int getTotalfreeSize() {
    return totalfreeSize;
  }

  public void setTotalfreeSize(int totalfreeSize) {
    this.totalfreeSize = totalfreeSize;
  }

  public List<ImageBean> getFreeList() {
    return freeList;
  }

  public void setFreeList(List<ImageBean> freeList) {
    this.freeList = freeList;
  }

  public List<ImageBean> getUnfreeList() {
    return unfreeList;
  }

  public void setUnfreeList(List<ImageBean> unfreeList) {
    this.unfreeList = unfreeList;
  }
}
