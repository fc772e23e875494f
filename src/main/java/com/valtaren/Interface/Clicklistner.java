/*
 * Callbacks for per-item list actions. Each receives the item as a BaseModel plus its position, so
 * implementers cast to the concrete type they hold.
 */
package com.valtaren.Interface;

public interface Clicklistner {
    void onItemClick(BaseModel baseModel, int position);
    void onTwiterItemClick(BaseModel baseModel,int position);
    void onFBItemClick(BaseModel baseModel, int position);
    void onWhatsAppItemClick(BaseModel baseModel, int position);
    void onItemVideoPlay(BaseModel baseModel,int position);
    void onItemDelete(BaseModel baseModel,int position);
}
