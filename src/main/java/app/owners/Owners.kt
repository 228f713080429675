/*
 * A view owner and an adapter that holds one.
 */
package app.owners

interface ViewOwner

class ViewOwnerAdapter(val owner: ViewOwner)
