package common.tools.core.permission

typealias PermissionChecker = core.tools.app.helper.PermissionHelper
