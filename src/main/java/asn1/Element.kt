package asn1

import io.sentry.R1_2
import java.io.ByteArrayOutputStream

/** An ASN.1 value that can be brought to its primitive form. */
interface Element {
    fun toPrimitive(): PrimitiveElement
}

/** An ASN.1 value that encodes itself, with or without its tag. */
abstract class PrimitiveElement : Element {
    abstract fun encodeTo(out: R1_2, withTag: Boolean)

    override fun toPrimitive() = this
}

/** DER writer on a shared stream. */
open class DerEncoder(val stream: ByteArrayOutputStream)

/** Definite-length writer on a shared stream. */
class DlEncoder(stream: ByteArrayOutputStream) : DerEncoder(stream)
