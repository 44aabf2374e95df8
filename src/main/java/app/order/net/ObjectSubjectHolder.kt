package app.order.net

class ObjectSubjectHolder {
    @JvmField
    var subject: u.b.q.a<Any>? = null

}
