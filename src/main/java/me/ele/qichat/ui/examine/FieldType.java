/*
 * Lists the kinds a detail-form field can take, stored in FieldItem.type.
 */
package me.ele.qichat.ui.examine;

enum FieldType {
    text,
    list,
    file,
    edit,
    time,
    input,
    link,
    selectlist,
    AffectValue,
}
