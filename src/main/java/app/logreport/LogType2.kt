package app.logreport

typealias LogType2 = LogInnerType
