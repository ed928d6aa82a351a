/*
 * Holds fixed attribute id arrays and two Collection-to-array copies that do not trust size().
 * Each one sizes the array from size() and fills it from the iterator. It grows the array when
 * more elements arrive and trims it when fewer do, so the result holds exactly what the iterator
 * returned.
 */
package app.util

import com.qualero.wimm.R
import i5.kb
import java.util.Arrays
import n5.u1_2
import n5.v1_2
import n5.w1_2
import u2.b_2

object CollectionArrays : u1_2 {
  @JvmField val colorAttrs = intArrayOf(16843173, 16843551, 16844359, R.attr.alpha, R.attr.lStar)

  @JvmField val fontProviderAttrs = intArrayOf(R.attr.fontProviderAuthority, R.attr.fontProviderCerts, R.attr.fontProviderFetchStrategy, R.attr.fontProviderFetchTimeout, R.attr.fontProviderPackage, R.attr.fontProviderQuery, R.attr.fontProviderSystemFontFamily)

  @JvmField val fontAttrs = intArrayOf(16844082, 16844083, 16844095, 16844143, 16844144, R.attr.font, R.attr.fontStyle, R.attr.fontVariationSettings, R.attr.fontWeight, R.attr.ttcIndex)

  @JvmField val textAttrs = intArrayOf(16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051)

  @JvmField val attrsSubset = intArrayOf(16843173, 16844052)

  /**
   * Shared zero-length result returned for every empty collection.
   */
  @JvmField val EMPTY_ARRAY: Array<Any> = arrayOfNulls<Any>(0) as Array<Any>

  @JvmField val defaultInstance = b_2()

  @JvmStatic
  fun toArray(collection: Collection<*>): Array<Any> {
    val s: Int = collection.size
    if (s == 0) {
      return EMPTY_ARRAY
    }
    val it: Iterator<*> = collection.iterator()
    if (!it.hasNext()) {
      return EMPTY_ARRAY
    }
    var i: Int
    var r: Array<Any?> = arrayOfNulls<Any>(s)
    i = 0
    while (true) {
      r[i] = it.next()
      if (i + 1 >= r.size) {
        if (!it.hasNext()) {
          return r as Array<Any>
        }
        // Grows the array by about half: a size of 10 gives (30 + 1) ushr 1 = 15.
        var newCapacity: Int = r.size * 3 + 1 ushr 1
        // If the product overflowed, capacity jumps to 2147483645, and an array that is already
        // that large throws OutOfMemoryError.
        if (newCapacity <= r.size) {
          if (r.size >= 2147483645) throw OutOfMemoryError()
          newCapacity = 2147483645
        }
        r = Arrays.copyOf(r, newCapacity)
      } else if (!it.hasNext()) {
        // The iterator ended early, so only the i + 1 filled slots are kept.
        return Arrays.copyOf(r, i + 1) as Array<Any>
      }
      ++i
    }
  }

  /**
   * Fills a when it has room for size() elements; otherwise it allocates a new array of a's
   * component type by reflection.
   */
  @JvmStatic
  fun toArray(collection: Collection<*>, a: Array<Any?>): Array<Any> {
    var r: Array<Any?> = a
    val s: Int = collection.size
    if (s == 0) {
      // A null in slot 0 marks the end for callers reading a longer array.
      if (a.size > 0) {
        a[0] = null
      }
    } else {
      val it: Iterator<*> = collection.iterator()
      if (!it.hasNext()) {
        if (a.size > 0) {
          a[0] = null
        }
        return a as Array<Any>
      }
      var i: Int
      r = if (s <= a.size) {
        a
      } else {
        java.lang.reflect.Array.newInstance(a.javaClass.componentType, s) as Array<Any?>
      }
      i = 0
      while (true) {
        r[i] = it.next()
        if (i + 1 >= r.size) {
          if (!it.hasNext()) {
            return r as Array<Any>
          }
          var newCapacity: Int = r.size * 3 + 1 ushr 1
          if (newCapacity <= r.size) {
            if (r.size >= 2147483645) throw OutOfMemoryError()
            newCapacity = 2147483645
          }
          r = Arrays.copyOf(r, newCapacity)
        } else if (!it.hasNext()) {
          // Still in the caller's array: i + 1 < size here, so a null is written right after the
          // last element to mark the end.
          if (r === a) {
            a[i + 1] = null
            return a as Array<Any>
          }
          return Arrays.copyOf(r, i + 1) as Array<Any>
        }
        ++i
      }
    }
    return a as Array<Any>
  }

  @JvmField var instance: CollectionArrays? = null

  override fun zza_2(): Any? {
    val ignored: v1_2 = w1_2.b
    return kb.t.zza_2().b()
  }
}
