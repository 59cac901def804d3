/*
 * One list row: a name, an id that chooses the screen opened on tap, and a drawable id.
 */
package ly.quran_kids_ahqap

data class data(var name: String, var id: Int, var image: Int)
