/*
 * Callbacks for the tiles of ChatMoreAdapter's grid, fired by ChatMoreItemClickListener according
 * to tile position.
 */
package me.ele.qichat.core.mqtt.ui;

interface ChatMoreActionListener {

    void onTakePhotoClick();

    void onChoosePictureClick();

    void onTelephoneClick();

    void onSendSMSClick();

    void onShareLocationClick();

    void onSmallVideoClick();
}
